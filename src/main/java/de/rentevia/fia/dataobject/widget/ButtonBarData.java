/*
 * Data for a bar of buttons: an ordered list of entries, each holding an icon and a URI action.
 */
package de.rentevia.fia.dataobject.widget;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class ButtonBarData extends WidgetData
{
	public final String widgetType = "ButtonBar";

	public List<ButtonData> buttons = new Vector<ButtonData>();

	public static class ButtonData implements Serializable
	{
		public String icon, uriAction;
	}
}
