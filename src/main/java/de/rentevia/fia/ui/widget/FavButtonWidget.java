/*
 * A button that toggles a favourite mark: on click it runs the configured call action, flips the
 * marked flag in its data and swaps the icon to match.
 */
package de.rentevia.fia.ui.widget;

import android.view.View;

import de.rentevia.fia.dataobject.widget.FavButtonData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.CallOnClickListener;

public class FavButtonWidget extends AbstractButtonWidget<FavButtonData> {
    
    public FavButtonWidget(final FavButtonData favButtonData, WidgetActivity activity) {
        super(favButtonData, activity);

        // Shows the icon for the stored mark before any click.
        setFavIcon();
        setOnClickListener(new CallOnClickListener(favButtonData.callAction, activity) {
            @Override
            public void onClick(View v) {
            	// The call action runs before the flag flips.
            	super.onClick(v);
            	favButtonData.marked = !favButtonData.marked;
            	setFavIcon();
            }
        });
    }

	void setFavIcon() {
		if (getWidgetData().marked) {
        	setIcon("ic_favorite_button_marked");
        }
        else {
        	setIcon("ic_favorite_button");
        }
	}
}
