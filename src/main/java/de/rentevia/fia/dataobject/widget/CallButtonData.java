/*
 * Button widget data with one call action for a click and a separate one for a long click.
 */
package de.rentevia.fia.dataobject.widget;

public class CallButtonData extends AbstractButtonData
{
	public final String	widgetType	= "CallButton";
	public String callAction;
	public String longClickCallAction;
}
