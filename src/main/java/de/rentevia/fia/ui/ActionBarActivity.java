/*
 * Passes activity events on to a list of action bar items that is built lazily from the current
 * view data. Menu creation, search requests, rendering and activity results go to every item and
 * then to the base class. A menu selection stops at the first item whose menu id matches, and a
 * back press stops at the first item that reports it handled it.
 */
package de.rentevia.fia.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import de.rentevia.fia.ui.actionBar.ActionBarItem;
import de.rentevia.fia.ui.actionBar.ActionBarItemFactory;
import de.rentevia.fia.util.Logger;

import java.util.List;

public abstract class ActionBarActivity extends MenuActivity
{
	List<ActionBarItem<?>> actions = null;

	/**
	 * Builds the items from viewData on the first call and caches them; while actions stays
	 * non-null, the same list is returned even if viewData changes.
	 */
	List<ActionBarItem<?>> getActions()
	{
		if (actions == null)
			actions = ActionBarItemFactory.createActions(viewData, this);
		return actions;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		for (ActionBarItem<?> action : getActions())
		{
			action.createOptionsMenu(menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onSearchRequested()
	{
		Logger.verbose("onSearchRequested()");
		for (ActionBarItem<?> action : getActions())
		{
			action.onSearchRequested();
		}
		return super.onSearchRequested();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		for (ActionBarItem<?> action : getActions())
		{
			// A match consumes the selection, so the base class sees only items that no action
			// owns.
			if (item.getItemId() == action.getMenuItemId())
			{
				action.menuItemSelected(item);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void renderView()
	{
		// The base view renders first, and each item then renders after it.
		super.renderView();
		for (ActionBarItem<?> action : getActions())
			action.renderView();
	}

	@Override
	public void onBackPressed()
	{
		for (ActionBarItem<?> action : getActions())
		{
			// A true result ends the back press here, so neither later items nor the base class
			// see it.
			if (action.onBackPressed())
				return;
		}
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ActionBarItem<?> action : getActions())
			action.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
