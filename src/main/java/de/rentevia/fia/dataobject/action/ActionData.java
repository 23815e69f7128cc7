/*
 * Base for view actions, which are told apart by their actionType rather than a static data type.
 */
package de.rentevia.fia.dataobject.action;

import de.rentevia.fia.dataobject.DataObject;

public abstract class ActionData extends DataObject {

	@Override
	public String getStaticType() { return null; };
	public abstract String getActionType();

	public String id;
	
}
