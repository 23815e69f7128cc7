/*
 * Forwards both taps and long presses to CallHandler.call, using the call action and activity
 * fixed at construction, so one instance can serve as either kind of listener.
 */
package de.rentevia.fia.ui.util;

import android.view.View;

import de.rentevia.fia.CallHandler;
import de.rentevia.fia.ui.WidgetActivity;

/**
 * Responsible to perform a call to the Accessory.
 *
 */
public class CallOnClickListener implements View.OnClickListener, View.OnLongClickListener {

    WidgetActivity activity;
    String callAction;

    public CallOnClickListener(String callAction, WidgetActivity activity) {
        this.callAction = callAction;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CallHandler.call(callAction, activity);
    }

    @Override
    public boolean onLongClick(View v) {
        CallHandler.call(callAction, activity);
        // Returning true marks the long press as consumed, so the view does not also fire its
        // normal click afterwards.
        return true;
    }

}
