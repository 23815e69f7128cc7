/*
 * Video widget data: a video URI, an optional URI action, and a width of -1 by default.
 */
package de.rentevia.fia.dataobject.widget;

public class VideoData extends WidgetData
{
    public final String widgetType = "Video";
    public String videoUri = "";
    public String uriAction  = null;
    public int width = -1;
}
