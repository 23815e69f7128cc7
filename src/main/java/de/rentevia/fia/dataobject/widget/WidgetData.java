package de.rentevia.fia.dataobject.widget;

import de.rentevia.fia.dataobject.DataObject;

public abstract class WidgetData extends DataObject
{
	public String id;
	
	/**
	 * Base widgets report no static type; this always returns null.
	 */
	@Override
	public String getStaticType() {
		return null;
	}
	
	/**
	 * Indicates if this widget should avoid extending the whole view.
	 */
	public boolean avoidGlobalScrolling() {
		return false;
	}
}
