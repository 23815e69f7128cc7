/*
 * Button widget data whose only field of its own is a URI action.
 */
package de.rentevia.fia.dataobject.widget;

public class LinkButtonData extends AbstractButtonData 
{
	public final String widgetType = "LinkButton";
	
	public String uriAction;	
}
