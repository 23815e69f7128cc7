/*
 * Shows child widgets inside a CardView tinted with the data's background color. WidgetFactory
 * fills the card's content layout from the data's widget list, and getSubWidgets reports those
 * children back as widgets.
 */
package de.rentevia.fia.ui.widget;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.CardViewData;
import de.rentevia.fia.ui.WidgetActivity;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class CardViewWidget extends LinearLayout implements WidgetGroup<CardViewData> {

    // display sub widgets in a Linear Layout
    LinearLayout widgets;
    protected final CardViewData widgetData;

    public CardViewWidget(CardViewData cardViewData, WidgetActivity activity) {
        super(activity);
        widgetData = cardViewData;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // With attachToRoot true, inflate returns this layout, so wrapper is this widget.
        LinearLayout wrapper = (LinearLayout) layoutInflater.inflate(R.layout.widget_card_view, this, true);
        CardView cardView = (CardView)wrapper.findViewById(R.id.card_view);
        // Color.parseColor throws IllegalArgumentException on unknown color strings, so an
        // unparseable backgroundColor fails the constructor.
        cardView.setCardBackgroundColor(Color.parseColor(widgetData.backgroundColor));

        // initialize the widgets object from xml id
        widgets = (LinearLayout) findViewById(R.id.content);

        try {
            // An IOException while building children is only printed. The card is still created,
            // possibly with fewer children.
            WidgetFactory.appendWidgetsToList(getWidgetData().widgets, widgets, activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CardViewData getWidgetData() {
        return widgetData;
    }

    @Override
    public List<Widget<?>> getSubWidgets() {
        List<Widget<?>> widgetsList = new Vector<>();
        // Only direct children of the content layout are inspected. Views that do not implement
        // Widget are skipped.
        for (int i = 0; i < widgets.getChildCount(); i++) {
            View xmlWidget = widgets.getChildAt(i);
            if (xmlWidget instanceof Widget) {
                widgetsList.add((Widget) xmlWidget);
            }
        }
        return widgetsList;
    }
}
