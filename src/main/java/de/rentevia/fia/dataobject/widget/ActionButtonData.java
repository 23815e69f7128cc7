/*
 * Action button widget data: a listener id and an icon, both empty by default.
 */
package de.rentevia.fia.dataobject.widget;

public class ActionButtonData extends WidgetData
{
	public final String widgetType = "ActionButton";

	public String listenerId = "";

	public String icon = "";
}
