/*
 * Puts a floating action button into the activity's overlay container and forwards its clicks to
 * another view that the activity looks up. The layout is picked by API level, the icon is loaded
 * when one is named, and the tags are set. The listener id is stored on the activity so that
 * button widgets built later can mark themselves as the click target.
 */
package de.rentevia.fia.ui.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.ActionButtonData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.LayoutUtil;
import de.rentevia.fia.util.Logger;

import java.io.IOException;

public class ActionButtonWidget extends FrameLayout implements Widget<ActionButtonData> {

    protected final ActionButtonData widgetData;
    protected final WidgetActivity activity;

    public ActionButtonWidget(final ActionButtonData data, final WidgetActivity act) {
        super(act);
        widgetData = data;
        activity = act;
        customize();
    }

    public void customize() {
        ImageButton actionButton;
        // The button is inflated into the activity's overlay RelativeLayout, not into this
        // FrameLayout, so this widget itself holds no children.
        RelativeLayout parentLayout = (RelativeLayout)activity.findViewById(R.id.overlay);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Because attachToRoot is true, inflate returns the overlay itself, so findViewById
            // searches the whole overlay for the button.
            parentLayout = (RelativeLayout)inflater.inflate(R.layout.widget_action_button, parentLayout, true);
            actionButton = (ImageButton)parentLayout.findViewById(R.id.action_button);
        } else {
            // Versions before Lollipop use the compat layout, whose button has a different id.
            parentLayout = (RelativeLayout)inflater.inflate(R.layout.widget_action_button_comp,
                    parentLayout, true);
            actionButton = (ImageButton)parentLayout.findViewById(R.id.action_button_comp);
        }

        actionButton.setId(2390364);

        // An empty icon name keeps the layout's default image. An icon that cannot be loaded is
        // logged and the default is kept too.
        if(!widgetData.icon.isEmpty()) {
            try {
                actionButton.setImageDrawable(LayoutUtil.loadIcon(widgetData.icon));
            } catch (IOException e) {
                Logger.warn("Action Button Icon not found.", e);
            }
        }

        setTag(activity.ACTION_BUTTON_WIDGET_ID);
        actionButton.setTag(activity.ACTION_BUTTON_ID);
        // AbstractButtonWidget compares its own id against this value to tag itself as the target
        // of forwarded clicks.
        activity.mActionButtonListenerId = widgetData.listenerId;
        OnClickListener onClickListener = new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Logger.info("action button pressed");
                View view = activity.GetActionButtonListener();
                Logger.info("found listener");
                // callOnClick, available from API 15, runs the target's listener directly. Older
                // versions use performClick, which also plays the click sound and sends an
                // accessibility event.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    view.callOnClick();
                }else{
                    view.performClick();
                }
            }
        };

        actionButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
    }

    @Override
    public ActionButtonData getWidgetData() {
        return null;
    }
}
