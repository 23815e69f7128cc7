/*
 * Text label widget data with optional emphasis, text and background colours and a URI action;
 * width starts at -1.
 */
package de.rentevia.fia.dataobject.widget;

public class LabelData extends WidgetData
{
	public final String widgetType = "Label";
	public String text;
	public int width = -1;
	public boolean emphasized = false;
	public String textColor = "";
	public String backgroundColor = "";
	public String uriAction = null;
}
