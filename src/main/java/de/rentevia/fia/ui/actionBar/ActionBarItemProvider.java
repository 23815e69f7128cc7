/*
 * Builds the action bar item for one action type; getActionType is the key under which
 * ActionBarItemFactory registers it.
 */
package de.rentevia.fia.ui.actionBar;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ActionData;
import de.rentevia.fia.ui.ActionBarActivity;

public abstract class ActionBarItemProvider<T extends ActionData> {

	public abstract String getActionType();

	public abstract ActionBarItem<?> activateAction(ViewData data, ActionBarActivity activity);
	
}
