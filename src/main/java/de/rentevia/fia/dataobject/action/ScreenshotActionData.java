/*
 * Screenshot action with an optional file name, registered under "Screenshot" in the action
 * deserializer.
 */
package de.rentevia.fia.dataobject.action;

public class ScreenshotActionData extends ActionData {
	public final String actionType = "Screenshot";

	public String fileName = null;
	
	@Override
	public String getActionType() {
		return actionType;
	}

}
