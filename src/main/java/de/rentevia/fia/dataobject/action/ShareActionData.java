/*
 * Share action with optional subject and text, registered under "Share" in the action
 * deserializer.
 */
package de.rentevia.fia.dataobject.action;

public class ShareActionData extends ActionData {
	public final String actionType = "Share";

	public String subject = null;
	public String text = null;
	
	@Override
	public String getActionType() {
		return actionType;
	}

}
