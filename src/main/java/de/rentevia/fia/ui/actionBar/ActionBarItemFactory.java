/*
 * Keeps a static map from action type string to provider, filled in the static initializer with
 * the search, screenshot, share and favorite providers, and turns a ViewData into action bar items
 * by looking up the provider for each of its actions in order.
 */
package de.rentevia.fia.ui.actionBar;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ActionData;
import de.rentevia.fia.ui.ActionBarActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class ActionBarItemFactory {

	static Map<String, ActionBarItemProvider<?>> providers = new HashMap<String, ActionBarItemProvider<?>>();
	SearchActionBarItemProvider asd;

	static {
		registerProvider(new SearchActionBarItemProvider());
		registerProvider(new ScreenshotActionBarIconProvider());
		registerProvider(new ShareActionBarIconProvider());
		registerProvider(new FavoriteActionBarIconProvider());
	}

	static void registerProvider(ActionBarItemProvider<?> provider) {
		// A later provider with the same type replaces the earlier one.
		providers.put(provider.getActionType(), provider);
	}

	public static List<ActionBarItem<?>> createActions(ViewData viewData,
			ActionBarActivity activity) {
		List<ActionBarItem<?>> actions = new Vector<ActionBarItem<?>>();

		// A null ViewData yields an empty list.
		if (viewData != null) {
			for (ActionData ad : viewData.actions) {
				ActionBarItemProvider<?> provider = providers.get(ad.getActionType());
				actions.add(provider.activateAction(viewData, activity));
			}
		}

		return actions;
	}
}
