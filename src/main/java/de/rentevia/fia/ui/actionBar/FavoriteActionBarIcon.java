/*
 * Action bar item that shows a favorite icon and, when tapped, runs the favorite action's click
 * action through CallHandler with the parameters the activity's widgets supply.
 */
package de.rentevia.fia.ui.actionBar;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuItem;

import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.FavoriteActionData;
import de.rentevia.fia.ui.ActionBarActivity;

public class FavoriteActionBarIcon extends ActionBarItemAdapter<FavoriteActionData> {

    public FavoriteActionBarIcon(FavoriteActionData actionData, ViewData viewData,
                                 ActionBarActivity activity) {
        super(actionData, viewData, activity);
    }

    @Override
    public int getMenuItemId() {
        return R.id.menu_favorite;
    }

    @SuppressLint("NewApi")
    public void createOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.action_icon_favorite, menu);
        // A marked favorite swaps the icon of the inflated item for the marked drawable.
        if (this.actionData.marked) {
            MenuItem favoriteMenu = menu.findItem(getMenuItemId());
            favoriteMenu.setIcon(R.drawable.ic_favorite_button_marked);
        }
    }

    @Override
    public void menuItemSelected(MenuItem item) {
        // getAdditionalParameters collects current widget values, so they are read at tap time,
        // not when the menu was built.
        CallHandler.call(this.actionData.clickAction, this.activity.getAdditionalParameters(),
                activity);
    }

}
