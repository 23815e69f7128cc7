/*
 * Data for a list read from a data source, with a filter and a search string.
 */
package de.rentevia.fia.dataobject.widget;

public class DynamicDataListData extends WidgetData
{
	public final String widgetType = "DynamicDataList";
	
	public String dataSource;
	public String filter;
	public String searchString;
	
	/**
	 * Always true, whatever the field values.
	 */
	@Override
	public boolean avoidGlobalScrolling()
	{
		return true;
	}
}
