package de.rentevia.fia.dataobject.widget;

import java.util.List;
import java.util.Vector;

/**
 * A titled group of child widgets, which can be collapsible and start out collapsed, with click
 * and long-click actions that are empty by default.
 */
public class GroupData extends WidgetData 
{
	public final String widgetType = "Group";

	public String title = "";
	public boolean collapsible = false;
	public boolean collapsed = false;
	
	public String clickAction = "";
	public String longClickAction = "";
	
	public List<WidgetData> widgets = new Vector<WidgetData>();
}
