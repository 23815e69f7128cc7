/*
 * Base for call sources, chosen at parse time by the callSourceType field, whose text also fills
 * the enum field; isDefault starts false.
 */
package de.rentevia.fia.dataobject.callSource;

import de.rentevia.fia.dataobject.DataObject;

public abstract class CallSourceData extends DataObject {

	public CallSourceType callSourceType;
	public boolean isDefault = false;
	public String loginAction;
	
	@Override
	public String getStaticType() { return null; };
	public abstract String getCallType();
}
