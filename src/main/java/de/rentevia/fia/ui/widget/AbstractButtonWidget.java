/*
 * Base for button widgets that configure an Android Button from their data object. The constructor
 * sets the enabled state, emphasis and colors, a fixed square size, and the optional text and
 * icon. It tags the button as the action-button target when its id matches the one the activity
 * recorded, and hides it when the data says it is not visible.
 */
package de.rentevia.fia.ui.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import de.rentevia.fia.App;
import de.rentevia.fia.dataobject.widget.AbstractButtonData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.LayoutUtil;
import de.rentevia.fia.util.Logger;

import java.io.IOException;

public abstract class AbstractButtonWidget<T extends AbstractButtonData> extends Button implements Widget<T> {

    protected final T abstractButtonData;

    public AbstractButtonWidget(T abstractButtonData, WidgetActivity activity) {
        super(activity);
        this.abstractButtonData = abstractButtonData;

        setEnabled(abstractButtonData.enabled);

        LayoutUtil.emphasizTextView(this);
        LayoutUtil.colorize(this, abstractButtonData.textColor, abstractButtonData.backgroundColor);

        // Both sides are given in dp and converted to pixels, so the button stays about 90dp
        // square on any screen density.
        setHeight(LayoutUtil.dpToPixel(90));
        setWidth(LayoutUtil.dpToPixel(90));

        if (!TextUtils.isEmpty(abstractButtonData.text)) {
            setText(abstractButtonData.text);
        }
        if (!TextUtils.isEmpty(abstractButtonData.icon)) {
            setIcon(abstractButtonData.icon);
        }
        // ActionButtonWidget writes its listenerId into mActionButtonListenerId, so this match
        // only succeeds if that widget was built before this button.
        if(activity.mActionButtonListenerId.equals(abstractButtonData.id)) {
            setTag(activity.ACTION_BUTTON_LISTENER);
        }
        if (!abstractButtonData.visible) {
            // INVISIBLE keeps the button's space in the layout; it is only not drawn.
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws the icon at 48dp to the left of any text. If loading fails, a warning is logged and
     * the button keeps only its text.
     */
    protected void setIcon(String iconName) {
        try {
            Drawable iconInstance = App.getApp().getIconInstance(iconName, LayoutUtil.dpToPixel(48));
            setCompoundDrawablesWithIntrinsicBounds(iconInstance, null, null, null);
        } catch (IOException e) {
            Logger.warn("Icon with name '" + abstractButtonData.icon + "' for button id='" + abstractButtonData.id + "' can not be loaded.", e);
        }
    }

    @Override
    public T getWidgetData() {
        return abstractButtonData;
    }

}
