/*
 * A label shown next to a value; the type picks how it is shown: plain text, a signal, text or
 * number input, or a favourite. It can carry colours, a parameter name, and an icon with a link or
 * call action and a selected flag.
 */
package de.rentevia.fia.dataobject.widget;

public class LabelValuePairData extends WidgetData
{
	public enum LabelValuePairType
	{
		TEXT, SIGNAL, INPUT_TEXT, INPUT_NUMBER,
		FAV
	}
	
	public enum IconActionType
	{
		LINK, CALL
	}
	
	public final String widgetType = "LabelValuePair";
	public String label, value;
	public LabelValuePairType type;
	public int labelWidth = -1;
	public String uriAction = null;
	public String textColor = "";
	public String signalColor = "";
	public String backgroundColor = "";
	public String paramName = "";
	
	public IconActionType iconActionType;
	public String iconUriAction	= null;
	public boolean iconSelected = false;
}
