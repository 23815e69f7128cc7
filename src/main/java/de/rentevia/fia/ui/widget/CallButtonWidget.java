/*
 * A button widget that runs its callAction on click and, when one is set, its longClickCallAction
 * on long press, both through CallOnClickListener.
 */
package de.rentevia.fia.ui.widget;

import android.text.TextUtils;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.CallButtonData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.CallOnClickListener;

/**
 * The button which calls 'callAction' when it is clicked or 'longClickCallAction' when it is long clicked.
 *
 */
public class CallButtonWidget extends AbstractButtonWidget<CallButtonData> {

    public CallButtonWidget(CallButtonData callButtonData, WidgetActivity activity) {
        super(callButtonData, activity);
        inflate(activity, R.layout.widget_call_button, null);

        setOnClickListener(new CallOnClickListener(callButtonData.callAction, activity));
        // A long-press listener is attached only when a long-click action is set. Otherwise a long
        // press triggers no call.
        if (!TextUtils.isEmpty(callButtonData.longClickCallAction)) {
            setOnLongClickListener(new CallOnClickListener(callButtonData.longClickCallAction, activity));
        }
    }

}
