/*
 * Handles the "Share" action type: activateAction takes the ShareActionData from the view data and
 * wraps it, with that view data and activity, in a ShareActionBarIcon.
 */
package de.rentevia.fia.ui.actionBar;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ShareActionData;
import de.rentevia.fia.ui.ActionBarActivity;

public class ShareActionBarIconProvider extends ActionBarItemProvider<ShareActionData> {

    @Override
    public String getActionType() {
        return "Share";
    }

    @Override
    public ActionBarItem<ShareActionData> activateAction(ViewData data, ActionBarActivity activity) {
        return new ShareActionBarIcon(data.getAction(ShareActionData.class), data, activity);
    }

}
