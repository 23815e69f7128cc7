/*
 * Search action, either parsed under "Search" or built by DataFactory.treatViewData from a view's
 * search bar fields.
 */
package de.rentevia.fia.dataobject.action;

public class SearchActionData extends ActionData {
	public final String actionType = "Search";

	public String contentWidget;
	public String text = null;
	public boolean scanner = false;
	public boolean visible = false;
	
	@Override
	public String getActionType() {
		return actionType;
	}

}
