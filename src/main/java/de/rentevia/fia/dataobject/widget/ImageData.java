/*
 * Image widget data: an image URI, an optional URI action, and a width of -1 by default.
 */
package de.rentevia.fia.dataobject.widget;

public class ImageData extends WidgetData
{
	public final String widgetType = "Image";
	public String imageUri = "";
	public String uriAction  = null;
	public int width = -1;
}
