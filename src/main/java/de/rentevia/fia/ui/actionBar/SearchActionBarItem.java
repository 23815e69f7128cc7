/*
 * Lets the user show and hide a search bar above the content wrapper and run a search against a
 * widget inside it. createOptionsMenu and renderView attach the listeners, showSearch flips the
 * bar's visibility, and startSearch passes the typed text to the tagged SearchableContent widget
 * and refreshes it. startScan opens a barcode capture screen, and onActivityResult puts the
 * scanned text into the search field. Because showSearch is a toggle, each caller's effect depends
 * on whether the bar is showing at that moment.
 */
package de.rentevia.fia.ui.actionBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.SearchActionData;
import de.rentevia.fia.ui.ActionBarActivity;
import de.rentevia.fia.ui.util.SearchableContent;
import de.rentevia.fia.util.Logger;

/**
 * This class is used to activate and handle the search option.
 * 
 */
public class SearchActionBarItem extends ActionBarItemAdapter<SearchActionData> {
    /**
     * Passed to startActivityForResult in startScan and matched in onActivityResult, so only
     * results from this scan are handled.
     */
    static final int SEARCH_ACTION_SCAN_INTENT_CODE = 10003;

    /**
     * Set only in menuItemSelected; onBackPressed closes the bar only while this is true.
     */
    boolean openSearchByUser = false;

    public SearchActionBarItem(SearchActionData actionData, ViewData viewData, ActionBarActivity activity) {
        super(actionData, viewData, activity);
    }

    @Override
    public int getMenuItemId() {
        return R.id.menu_search;
    }

    @Override
    public void createOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.action_icon_search, menu);
        final EditText seachText = (EditText) activity.findViewById(R.id.searchText);
        seachText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Toggles rather than opens: since the bar is showing while the user types, this
                // normally hides it. Returning false leaves the editor action unconsumed.
                showSearch();
                return false;
            }

        });
        // If the bar is hidden at this point, the toggle opens it at menu creation.
        if (actionData.visible) {
            showSearch();
        }
    }

    @Override
    public void menuItemSelected(MenuItem item) {
        showSearch();
        openSearchByUser = true;
    }

    @Override
    public void renderView() {
        // Nothing is wired without a content widget tag, because startSearch finds its target
        // widget by that tag.
        if (viewData != null && !TextUtils.isEmpty(actionData.contentWidget)) {
            if (!TextUtils.isEmpty(actionData.text)) {
                ((EditText) activity.findViewById(R.id.searchText)).setHint(actionData.text);
            }
            // The scan button is only ever made visible here, but its click listener below is
            // attached either way.
            if (actionData.scanner) {
                activity.findViewById(R.id.barCodeButton).setVisibility(View.VISIBLE);
            }
            View searchButton = activity.findViewById(R.id.searchButton);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearch(v);
                }
            });
            View scanButton = activity.findViewById(R.id.barCodeButton);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan(v);
                }
            });
        }
    }

    @Override
    public void onSearchRequested() {
        Logger.verbose("onSearchRequested()");
        showSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The scanned text only fills the field; the search still runs only when the search button
        // is pressed.
        if (requestCode == SEARCH_ACTION_SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                ((EditText) activity.findViewById(R.id.searchText)).setText(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.debug("Barcode scan canceled");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.verbose("onBackPressed()");
        boolean handled = false;
        View searchBar = activity.findViewById(R.id.searchBar);
        // Back is consumed only when the bar is showing and was opened from the menu; showSearch
        // then hides it.
        if (searchBar != null && searchBar.getVisibility() != View.GONE && openSearchByUser) {
            showSearch();
            handled = true;
        }
        return handled;
    }

    /**
     * Show or hide the Searchview
     */
    public boolean showSearch() {
        Logger.verbose("showSearch()");
        View widgetList = activity.findViewById(R.id.wrapper);
        View searchBar = activity.findViewById(R.id.searchBar);
        // Any state other than GONE, including INVISIBLE, counts as showing, so the bar is hidden:
        // it animates out, the keyboard is dismissed and the wrapper becomes visible again.
        if (searchBar.getVisibility() != View.GONE) {
            searchBar.startAnimation(AnimationUtils.makeOutAnimation(activity, false));
            searchBar.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

            widgetList.setVisibility(View.VISIBLE);
        } else {
            searchBar.startAnimation(AnimationUtils.makeInAnimation(activity, false));
            searchBar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the wrapper's layout space, unlike GONE.
            widgetList.setVisibility(View.INVISIBLE);
        }
        // Callers get false in both branches.
        return false;
    }

    public void startSearch(View view) {
        String searchString = ((EditText) activity.findViewById(R.id.searchText)).getText().toString();
        ViewGroup wrapper = (ViewGroup) activity.findViewById(R.id.wrapper);
        // If nothing in the wrapper has this tag, or the view found is not a SearchableContent,
        // only a warning is logged and the bar stays open.
        View searchBarView = wrapper.findViewWithTag(actionData.contentWidget);
        if (searchBarView instanceof SearchableContent) {
            SearchableContent searchableContentWidget = (SearchableContent) searchBarView;
            searchableContentWidget.setSearchString(searchString);
            searchableContentWidget.updateContent();
            showSearch();
        } else {
            Logger.warn("The given widget id (" + actionData.contentWidget + ") is not from a searchable widget!");
        }
    }

    public void startScan(View view) {
        // Targets CaptureActivity directly; the extras ask for one-dimensional barcodes and a
        // result display time of zero milliseconds.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN", null, view.getContext(), CaptureActivity.class);
        intent.putExtra("SCAN_MODE", "ONE_D_MODE");
        intent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L);
        activity.startActivityForResult(intent, SEARCH_ACTION_SCAN_INTENT_CODE);
    }
}
