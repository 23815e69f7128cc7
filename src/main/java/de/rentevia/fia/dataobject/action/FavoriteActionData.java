/*
 * Favorite action; its actionType "Favorite" matches the key under which the action deserializer
 * registers this class.
 */
package de.rentevia.fia.dataobject.action;

public class FavoriteActionData extends ActionData {
	public final String actionType = "Favorite";

	public String clickAction;
	public boolean marked = false;
	
	@Override
	public String getActionType() {
		return actionType;
	}

}
