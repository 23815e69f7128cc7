/*
 * Builds the options menu from the titles in viewData.menu and, when an entry is picked, finds its
 * MenuData again by title and calls that entry's callAction. Both methods do nothing extra while
 * viewData is null and still defer to the superclass.
 */
package de.rentevia.fia.ui;

import android.view.Menu;
import android.view.MenuItem;

import de.rentevia.fia.CallHandler;
import de.rentevia.fia.dataobject.menu.MenuData;
import de.rentevia.fia.util.Logger;

public class MenuActivity extends WidgetActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug("onCreateOptionsMenu()");

        if( viewData != null) {
            for (MenuData data : viewData.menu) {
                // Items are added with only a title, so the title is the one key that
                // onOptionsItemSelected can match them by.
                MenuItem item = menu.add(data.title);
                Logger.debug("\t" + data.title + " - " + item.getItemId());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug("onOptionsItemSelected(" + item.getTitle() + ")");

        if( viewData != null) {
            for (MenuData data : viewData.menu) {
                // With duplicate titles, only the first matching entry is called because of the
                // break.
                if (data.title.equals(item.getTitle())) {
                    CallHandler.call(data.callAction, this);
                    break;
                }
            }
        }
        // The superclass still sees every selection, including ones already handled above, and its
        // answer is what gets returned.
        return super.onOptionsItemSelected(item);
    }
}
