/*
 * Lays out an optionally titled and collapsible block that holds the child widgets built from its
 * data. A header appears only when the group is collapsible or has a title, and its button toggles
 * the collapsed flag. That flag lives in the data object and sets the visibility of the content
 * area. Clicks and long clicks on the content area run the group's configured actions.
 */
package de.rentevia.fia.ui.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.GroupData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.LayoutUtil;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * A widget that groups a collection of sub widgets together.
 */
public class GroupWidget extends LinearLayout implements WidgetGroup<GroupData>, OnClickListener, OnLongClickListener {
    
    protected final WidgetActivity activity;
    protected final GroupData widgetData;

    LinearLayout widgets;

    ImageButton collapsButton;

    public GroupWidget(GroupData groupData, final WidgetActivity activity) throws IOException {
        super(activity);
        
        this.widgetData = groupData;
        this.activity = activity;

        LayoutInflater.from(activity).inflate(R.layout.widget_group, this, true);
        
        // Without a title or the collapsible flag, the header is left as the layout defines it and
        // collapsButton stays null, which is why setCollapsed checks for null.
        if (groupData.collapsible || !TextUtils.isEmpty(groupData.title)) {
            findViewById(R.id.head).setVisibility(View.VISIBLE);
            TextView groupTitle = (TextView) findViewById(R.id.groupTitle);
            LayoutUtil.emphasizTextView(groupTitle);
            groupTitle.setText(groupData.title);
            
            collapsButton = (ImageButton) findViewById(R.id.collapsButton);
            collapsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCollapsed(!isCollapsed());
				}
			});

        }
        
        widgets = (LinearLayout) findViewById(R.id.content);
        widgets.setOnClickListener(this);
        widgets.setOnLongClickListener(this);
        // Children are appended before the stored collapse state is applied, so that state hides
        // or shows the filled container.
        WidgetFactory.appendWidgetsToList(getWidgetData().widgets, widgets, activity);
        setCollapsed(isCollapsed());
    }
    
    @Override
    public GroupData getWidgetData() {
        return widgetData;
    }
    
    public boolean isCollapsed() {
        return widgetData.collapsed;
    }
    
    /**
     * The flag is written into the data first, so the state is kept with the data; the button icon
     * changes only when a header button exists.
     */
    public void setCollapsed(boolean collapsed) {
        this.widgetData.collapsed = collapsed;
        if (widgetData.collapsed) {
            widgets.setVisibility(View.GONE);
            if (collapsButton != null)
            	collapsButton.setImageResource(R.drawable.ic_find_next_holo_light);
        } else {
        	widgets.setVisibility(View.VISIBLE);
            if (collapsButton != null)
            	collapsButton.setImageResource(R.drawable.ic_find_previous_holo_light);
        }
    }


	/**
	 * Returns only the direct children of the content container that implement Widget; widgets
	 * nested inside them are not collected here.
	 */
	@Override
	public List<Widget<?>> getSubWidgets() {
		List<Widget<?>> widgetsList = new Vector<Widget<?>>();
		for (int i=0; i<widgets.getChildCount();i++){
			View widget = widgets.getChildAt(i);
			if (widget instanceof Widget)
				widgetsList.add((Widget<?>) widget);
		}
		return widgetsList;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(widgetData.clickAction)) {
			CallHandler.call(widgetData.clickAction, activity);
		}
	}

	/**
	 * Returns true only when a long-click action ran; otherwise the long click is reported as
	 * unhandled.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean handled = false;
		if (!TextUtils.isEmpty(widgetData.longClickAction)) {
			CallHandler.call(widgetData.longClickAction, activity);
			handled = true;
		}
		return handled;
	}
}
