/*
 * Registers under the type "Favorite" and builds a FavoriteActionBarIcon from the
 * FavoriteActionData that the view data holds, passing the view data along.
 */
package de.rentevia.fia.ui.actionBar;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.FavoriteActionData;
import de.rentevia.fia.ui.ActionBarActivity;

public class FavoriteActionBarIconProvider extends ActionBarItemProvider<FavoriteActionData> {

	@Override
	public String getActionType() {
		return "Favorite";
	}

	@Override
	public ActionBarItem<FavoriteActionData> activateAction(ViewData data, ActionBarActivity activity) {
		return new FavoriteActionBarIcon(data.getAction(FavoriteActionData.class), data, activity);
	}
}
