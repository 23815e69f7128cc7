/*
 * Builds a horizontal row of icon-only image buttons, one for each ButtonData entry. Each button
 * opens its URI through a LinkOnClickListener.
 */
package de.rentevia.fia.ui.widget;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.ButtonBarData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.LinkOnClickListener;
import de.rentevia.fia.util.LayoutUtil;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.util.List;

public class ButtonBarWidget extends LinearLayout implements Widget<ButtonBarData> {
    protected final ButtonBarData widgetData;

    public ButtonBarWidget(ButtonBarData buttonBarData, WidgetActivity activity) {
        super(activity);
        widgetData = buttonBarData;

        LayoutInflater.from(activity).inflate(R.layout.widget_button_bar, this, false);
        List<ButtonBarData.ButtonData> buttonDataList = getWidgetData().buttons;
        for (ButtonBarData.ButtonData buttonData : buttonDataList) {
            try {
                ImageButton button = new ImageButton(activity);
                int padding = LayoutUtil.dpToPixel(10);
                // The left padding is 1.3 times the others. For example, 10dp at density 2 is
                // 20px, giving 26px on the left.
                button.setPadding((int) (padding * 1.3), padding, padding, padding);
                // Removing the default background leaves only the icon visible.
                button.setBackgroundDrawable(null);
                // adjustViewBounds together with the 75dp maximums caps the icon size while
                // keeping its aspect ratio.
                button.setAdjustViewBounds(true);
                int px = LayoutUtil.dpToPixel(75);
                button.setMaxHeight(px);
                button.setMaxWidth(px);
                // If the icon fails to load, the exception skips addView. That button is left out
                // and the loop goes on with the rest.
                button.setImageDrawable(LayoutUtil.loadIcon(buttonData.icon));
                button.setOnClickListener(new LinkOnClickListener(buttonData.uriAction));
                addView(button);
            } catch (IOException e) {
                Logger.warn("Can not add button to button bar.", e);
            }
        }

    }

    @Override
    public ButtonBarData getWidgetData() {
        return widgetData;
    }

}
