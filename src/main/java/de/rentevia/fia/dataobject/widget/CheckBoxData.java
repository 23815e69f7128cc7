/*
 * Check box widget data: a label, a parameter name and the checked state.
 */
package de.rentevia.fia.dataobject.widget;

public class CheckBoxData extends WidgetData
{
	public final String widgetType = "CheckBox";
	
	public String label;
	public String paramName;
	public boolean checked;
}
