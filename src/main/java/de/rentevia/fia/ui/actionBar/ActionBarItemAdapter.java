package de.rentevia.fia.ui.actionBar;

import android.content.Intent;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ActionData;
import de.rentevia.fia.ui.ActionBarActivity;

/**
 * Base for action bar items with no-op search, render and activity-result hooks and a back press
 * that is never consumed; subclasses still supply the menu id, menu creation and selection
 * handling, using the stored action data, view data and activity.
 */
public abstract class ActionBarItemAdapter<T extends ActionData> implements ActionBarItem<T> {

	T actionData;
	ViewData viewData;
	ActionBarActivity activity;

	public ActionBarItemAdapter(T actionData, ViewData viewData, final ActionBarActivity activity) {
		super();

		this.actionData = actionData;
		this.viewData = viewData;
		this.activity = activity;
	}

	public void onSearchRequested() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void renderView() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
