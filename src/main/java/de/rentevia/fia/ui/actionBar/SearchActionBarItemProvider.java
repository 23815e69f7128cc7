package de.rentevia.fia.ui.actionBar;

import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.SearchActionData;
import de.rentevia.fia.ui.ActionBarActivity;

/**
 * This class is used to create a search action, that shows a search bar for a searchable content widget
 * 
 */
public class SearchActionBarItemProvider extends ActionBarItemProvider<SearchActionData> {

    @Override
    public String getActionType() {
        // Action type handled by this provider.
        return "Search";
    }

    @Override
    public ActionBarItem<SearchActionData> activateAction(ViewData data, ActionBarActivity activity) {
        // The item is built from the SearchActionData of the given view data.
        return new SearchActionBarItem(data.getAction(SearchActionData.class), data, activity);
    }

}
