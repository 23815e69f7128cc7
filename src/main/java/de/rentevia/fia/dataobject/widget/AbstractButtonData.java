/*
 * Fields shared by the button widgets: label text, colours, an icon, and enabled and visible flags
 * that both start as true.
 */
package de.rentevia.fia.dataobject.widget;

public abstract class AbstractButtonData extends WidgetData
{
	public String text;
	public boolean enabled = true;
	public String textColor = "";
	public String backgroundColor = "#00FFFFFF";
	public String icon = "";
	public boolean	visible	= true;
}
