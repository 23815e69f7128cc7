/*
 * Favourite button data: a marked flag, false by default, and a call action.
 */
package de.rentevia.fia.dataobject.widget;

public class FavButtonData extends AbstractButtonData
{
	public final String widgetType = "FavButton";
	public boolean marked = false;
	public String callAction;
}
