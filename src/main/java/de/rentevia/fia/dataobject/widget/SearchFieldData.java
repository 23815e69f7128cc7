/*
 * Search field widget data: a label and the search action.
 */
package de.rentevia.fia.dataobject.widget;

public class SearchFieldData extends WidgetData
{
	public final String widgetType = "SearchField";
	
	public String searchAction;
	public String label;
}
