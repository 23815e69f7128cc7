/*
 * Registers under the type "Screenshot" and builds a ScreenshotActionBarIcon from the
 * ScreenshotActionData held by the view data, which supplies the file name prefix.
 */
package de.rentevia.fia.ui.actionBar;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ScreenshotActionData;
import de.rentevia.fia.ui.ActionBarActivity;

public class ScreenshotActionBarIconProvider extends ActionBarItemProvider<ScreenshotActionData> {

	@Override
	public String getActionType() {
		return "Screenshot";
	}

	@Override
	public ActionBarItem<ScreenshotActionData> activateAction(ViewData data, ActionBarActivity activity) {
		return new ScreenshotActionBarIcon(data.getAction(ScreenshotActionData.class), data, activity);
	}
}
