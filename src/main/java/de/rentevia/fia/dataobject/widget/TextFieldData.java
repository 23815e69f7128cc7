/*
 * Text field widget data: text, a line count, a background colour and an auto-link flag that is
 * off by default.
 */
package de.rentevia.fia.dataobject.widget;

public class TextFieldData extends WidgetData
{
    public final String widgetType = "TextField";
    public String text;
    public int lines;
    public String backgroundColor;
    public boolean	autoLink = false;
 
}
