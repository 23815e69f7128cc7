package de.rentevia.fia.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import de.rentevia.fia.App;
import de.rentevia.fia.ScanHandler;
import de.rentevia.fia.dataobject.widget.ScanButtonData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A Button widget that opens a barcode scanner on button click and collects
 * scan results.
 * 
 */
public class ScanButtonWidget extends AbstractButtonWidget<ScanButtonData> implements View.OnClickListener, ResultWidget<ScanButtonData>, ParameterChargedWidget<ScanButtonData>, MoreScansDialogFragment.NoticeDialogListener {
	
	/**
	 * A cache key for the results from a scan.
	 */
	final static String CACHE_KEY_SCAN_RESULTS = "State.ScanButton.ScanResults";
	
	/**
	 * A cache key for the count of scans.
	 */
	final static String CACHE_KEY_SCAN_COUNT = "State.ScanButton.ScanCount";
	
	/**
	 * A cache key for indication if the remind dialog should be shown.
	 */
	final static String CACHE_KEY_SHOW_CONTINUE_DIALOG = "State.ScanButton.ShowContinueDialog";
	
	/**
	 * Result of an activity result call.
	 */
	int activityResultResultCode;
	
	/**
	 *  Request code of an activity result call.
	 */
	int activityResultRequestCode;
	
	/**
	 * Intent of an activity result call.
	 */
	Intent activityResultIntent;
	
	/**
	 * The corresponding activity.
	 */
	WidgetActivity activity;
	
	/**
	 * Constructor.
	 * 
	 * @param widgetData Defining params for the widget.
	 * @param activity Activity this widget is created in. 
	 */
	public ScanButtonWidget(final ScanButtonData widgetData, final WidgetActivity activity) {
		super(widgetData, activity);
		this.activity = activity;

		// Fixed view id, so every scan button on a screen gets the same id.
		this.setId(3439439); // fixed id of the scan button
		// Registered under the NoticeDialogListener class key, so a scan button built later takes
		// the place of an earlier one there.
		activity.listeners.put(MoreScansDialogFragment.NoticeDialogListener.class, this);
		
		// Scan state lives in the app-wide cache, not in this view, so it outlives the widget. It
		// is only seeded when absent, so building a new widget keeps results collected so far.
		Map<String, Object> cache = App.getApp().getCache();
		if (!cache.containsKey(ScanButtonWidget.CACHE_KEY_SCAN_RESULTS)) {
			cache.put(ScanButtonWidget.CACHE_KEY_SCAN_RESULTS, new Vector<String>());
		}
		if (!cache.containsKey(ScanButtonWidget.CACHE_KEY_SCAN_COUNT)) {
			cache.put(ScanButtonWidget.CACHE_KEY_SCAN_COUNT, 0);
		}

		
		this.setOnClickListener(this);
	}	
	
	@Override
	public void onClick(View v) {
		// Scanning starts through ScanHandler. The result comes back through onActivityResult and
		// is processed in onPostResume.
		ScanHandler.startScan((Activity)getContext());
	}

	/* 
	 * @see de.rentevia.fia.ui.widget.ResultWidget#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only stores the result. Handling waits for onPostResume, where the fragment manager
		// accepts showing the dialog.
		activityResultRequestCode = requestCode;
		activityResultResultCode = resultCode;
		activityResultIntent = data;
	}
	
	/* 
	 * @see de.rentevia.fia.ui.widget.ResultWidget#onPostResume()
	 */
	@Override
	public void onPostResume() {
		// Runs only when a stored result carries the scan request code. A missing intent, or any
		// other code, leaves the cache untouched.
		if (activityResultIntent != null && activityResultRequestCode == ScanHandler.SCAN_BUTTON_INTENT_CODE) {
			Map<String, Object> cache = App.getApp().getCache();
			@SuppressWarnings("unchecked")
			List<String> scanResults = (List<String>) cache.get(ScanButtonWidget.CACHE_KEY_SCAN_RESULTS);
			// Unboxing cannot fail on null because the constructor seeds this key with 0.
			int scanCount = (Integer)cache.get(ScanButtonWidget.CACHE_KEY_SCAN_COUNT);
			if (activityResultResultCode == Activity.RESULT_OK) {
				// The count rises before the limit check. With maxScanCount 3, scans 1 and 2 each
				// offer another scan, and scan 3 ends the series.
				scanCount++;
				String contents = activityResultIntent.getStringExtra("SCAN_RESULT");
				scanResults.add(contents);
				if (!getWidgetData().singleScan && getWidgetData().maxScanCount > scanCount) {
					MoreScansDialogFragment dialog = new MoreScansDialogFragment();
					FragmentManager fragmentManager = ((FragmentActivity)getContext()).getSupportFragmentManager();
					// Null means the user never chose "do not ask again", so the dialog is still
					// shown.
					Boolean showContinueDialog = (Boolean)App.getApp().getCache().get(CACHE_KEY_SHOW_CONTINUE_DIALOG);
					if (showContinueDialog == null || showContinueDialog) {
						dialog.show(fragmentManager, "MoreScansDialogFragment");
					} else {
						// After "do not ask again", the next scan starts at once without asking.
						ScanHandler.startScan((Activity)getContext());
					}
				} else {
					Logger.info("Scann finished. Results: " + Arrays.toString(scanResults.toArray()));
				}
			} else {
				Logger.info("Scann stoped. Results: " + Arrays.toString(scanResults.toArray()));
			}
			// The list was changed in place, but scanCount is a local int copy and must be written
			// back.
			cache.put(ScanButtonWidget.CACHE_KEY_SCAN_RESULTS, scanResults);
			cache.put(ScanButtonWidget.CACHE_KEY_SCAN_COUNT, scanCount);
			
			// Clearing the stored result stops a later resume from counting the same scan twice.
			activityResultRequestCode = 0;
			activityResultResultCode = 0;
			activityResultIntent = null;
		}
	}

	/* 
	 * @see de.rentevia.fia.ui.widget.ParameterChargedWidget#getParameters()
	 */
	@Override
	public Map<String, String> getParameters() {
		Map<String, String> params = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		List<String> scanResults = (List<String>) App.getApp().getCache().get(ScanButtonWidget.CACHE_KEY_SCAN_RESULTS);
		// The list is flattened to a string such as "[a, b]", or "[]" when nothing was scanned.
		params.put(getWidgetData().paramName, Arrays.toString(scanResults.toArray()));
		return params;
	}
	
	/*
	 * **********************************************************
	 * ********* NoticeDialogListener implementation  ***********
	 * **********************************************************
	 */
	
	/* 
	 * @see de.rentevia.fia.ui.widget.MoreScansDialogFragment.NoticeDialogListener#onDialogPositiveClick(android.support.v4.app.DialogFragment)
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Starts the next scan. Its result comes back through onActivityResult and onPostResume
		// like the first one.
		ScanHandler.startScan((Activity)getContext());
	}

	/* 
	 * @see de.rentevia.fia.ui.widget.MoreScansDialogFragment.NoticeDialogListener#onDialogNegativeClick(android.support.v4.app.DialogFragment)
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// do nothing		
	}

	/* 
	 * @see de.rentevia.fia.ui.widget.MoreScansDialogFragment.NoticeDialogListener#doNotAskAgain()
	 */
	@Override
	public void doNotAskAgain() {
		// Once false, onPostResume restarts scanning directly instead of showing the dialog.
		App.getApp().getCache().put(CACHE_KEY_SHOW_CONTINUE_DIALOG, false);
	}
	
	
}
