package de.rentevia.fia.ui.widget;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.SearchFieldData;
import de.rentevia.fia.ui.ActionBarActivity;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * A widget that displays a search field in a widget list.
 * 
 */
public class SearchFieldWidget extends LinearLayout implements Widget<SearchFieldData>, View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * The widget data of a widget of this class.
	 */
	protected final SearchFieldData widgetData;
	
	/**
	 * Constructor.
	 * 
	 * @param widgetData Defining params for the widget.
	 * @param activity Activity this widget is created in.
	 */
	public SearchFieldWidget(final SearchFieldData widgetData, final WidgetActivity activity) {
		super(activity);
		
		this.widgetData = widgetData;
		// Inflates the layout into this LinearLayout, so the ids looked up below must exist in
		// widget_search_field.
		inflate(activity, R.layout.widget_search_field, this);
		
		EditText searchField = (EditText)findViewById(R.id.searchField);
		searchField.setHint(widgetData.label);
		searchField.setOnEditorActionListener(this);
		
		ImageButton searchButton = (ImageButton)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
	}
	
	@Override
	public SearchFieldData getWidgetData() {
		return this.widgetData;
	}
	
	/**
	 * Shared by the search button and the keyboard search action, so both paths behave the same.
	 */
	void startSearch() {
		EditText searchField = (EditText)findViewById(R.id.searchField);
		// Reads the text fresh on every search, so the latest input is used.
		String searchString = searchField.getText().toString();
		
		Logger.debug("Start search for " + getWidgetData().label + " '" + searchString + "'");
		
		// Both null and empty text count as missing. They show a short toast and no call is made.
		if (TextUtils.isEmpty(searchString)) {
			Toast.makeText(getContext(), R.string.error_search_noSearchString, Toast.LENGTH_SHORT).show();
		} else {
			// create and initialize the parameters needed for the action
			final Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("q", searchString);
			// Added after "q", so an additional parameter with the same key replaces the search
			// text.
			parameters.putAll(((ActionBarActivity)getContext()).getAdditionalParameters());
			// start the search action
			CallHandler.call(getWidgetData().searchAction, parameters, (WidgetActivity)getContext());
		}
	}
	
	/*
	 * ******************************************************
	 * *************** Click Listener *********************** 
	 * ******************************************************
	 */

	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		startSearch();
	}
	
	/* 
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		boolean handled = false;
		// Only the search action is consumed. Returning false for other actions leaves their
		// default handling in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			startSearch();
			handled = true;
		}
		return handled;
	}
}
