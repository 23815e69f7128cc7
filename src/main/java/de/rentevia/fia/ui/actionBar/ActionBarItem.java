package de.rentevia.fia.ui.actionBar;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import de.rentevia.fia.dataobject.action.ActionData;

/**
 * One action bar entry bound to an action data type. It receives menu, back, search, render and
 * result events.
 */
public interface ActionBarItem<T extends ActionData> {

	/**
	 * Handles menu open search
	 */
	public void onSearchRequested();

	/**
	 * Consume the backpress. return "true" to consume
	 * @return whether the backpress was consumed
	 */
	public boolean onBackPressed();

	/**
	 * Called after View is rendered and on all subsequent updates. Used for List updates
	 */
	public void renderView();

	/**
	 * Handle response from external intent
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent);

	public void createOptionsMenu(Menu menu);

	public void menuItemSelected(MenuItem item);

	/**
	 * Id of the menu item this entry inflates and looks up.
	 */
	public int getMenuItemId();
}
