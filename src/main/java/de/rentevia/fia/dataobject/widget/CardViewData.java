/*
 * Card widget data that holds nested child widgets in order, with a white background by default.
 */
package de.rentevia.fia.dataobject.widget;

import java.util.List;
import java.util.Vector;

public class CardViewData extends WidgetData
{
	public String widgetType = "CardView";
	public List<WidgetData> widgets = new Vector<WidgetData>();
	public String backgroundColor = "white";
}
