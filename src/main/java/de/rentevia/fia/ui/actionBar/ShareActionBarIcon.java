package de.rentevia.fia.ui.actionBar;

import android.view.Menu;
import android.view.MenuItem;

import de.rentevia.fia.R;
import de.rentevia.fia.ShareHandler;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ShareActionData;
import de.rentevia.fia.ui.ActionBarActivity;

/**
 * This class is used to create a share action, that handles the sharing of a subject and text via the standard android share actions
 * 
 */
public class ShareActionBarIcon extends ActionBarItemAdapter<ShareActionData> {

    public ShareActionBarIcon(ShareActionData actionData, ViewData viewData, ActionBarActivity activity) {
        super(actionData, viewData, activity);
    }

    @Override
    public int getMenuItemId() {
        return R.id.menu_share;
    }

    @Override
    public void createOptionsMenu(Menu menu) {
        // Only the share icon is added; nothing else is bound here.
        activity.getMenuInflater().inflate(R.menu.action_icon_share, menu);
    }

    @Override
    public void menuItemSelected(MenuItem item) {
        // Subject and text come straight from the action data. ShareHandler starts the share from
        // this activity.
        ShareHandler.share(activity, actionData.subject, actionData.text);

    }

}
