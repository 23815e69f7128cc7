/*
 * Builds a fragment's view from the widget data list stored in its arguments under "widgets", then
 * fills the widgetList container through WidgetFactory. The layout is chosen from that list: a
 * scrolling one unless some widget asks to avoid global scrolling. getWidgets later walks the
 * created children back out into one flat list, also taking widget groups' sub widgets and a
 * dynamic data list's children. It needs the view built by onCreateView to exist.
 */
package de.rentevia.fia.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.WidgetData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A Fragment that shows a dynamic list of widgets that is created from its 
 * given parameters.
 * 
 */
public class WidgetsFragment extends Fragment {
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView;
		// Without arguments or the "widgets" key, no view is built and null is returned.
		if (getArguments() != null && getArguments().containsKey("widgets")) {
	        final List<WidgetData> widgetDataList = (List<WidgetData>)getArguments().get("widgets");
	        // when we have a widget with avoidGlobalScrolling=true we inflate 
	        // a view with no ScrollView
	        if (!containsScrolllock(widgetDataList)) {
	        	rootView = inflater.inflate(R.layout.scrollable_widgets_fragment, container, false);         
	        } else {
	        	rootView = inflater.inflate(R.layout.widgets_fragment, container, false);
	        }
            // An IOException stops adding at the failing widget; widgets added before it stay and
            // the view is still returned.
            try {
				final LinearLayout widgets = (LinearLayout)rootView.findViewById(R.id.widgetList);
				WidgetFactory.appendWidgetsToList(widgetDataList, widgets, ((WidgetActivity)getActivity()));
            } catch (IOException e) {
            	 Logger.error("ERROR in widgetsfragment>>>>>>>>>>>>>>>>>>>>>", e);
				e.printStackTrace();
			}
            
		} else {
            Logger.warn("Can not found widgets for widget fragment in arguments.");
            rootView = null;
        }    
		return rootView;
	}
	
    /**
     * Returns true at the first widget that avoids global scrolling; an empty list gives false, so
     * the scrolling layout is used.
     */
    static boolean containsScrolllock(final List<WidgetData> widgets) {
       for (WidgetData widget : widgets) {
           if (widget.avoidGlobalScrolling()) {
               return true;
           }
       }
       return false;
    }
	
	/**
	 * Get a list of all widgets of this page.
	 * 
	 * @return a list of all widgets
	 */
	public List<Widget<?>> getWidgets() {
		List<Widget<?>> widgets = new Vector<Widget<?>>();
		// getView() is null before onCreateView has returned a view.
		final LinearLayout widgetList = (LinearLayout)getView().findViewById(R.id.widgetList);
		for (int i=0; i<widgetList.getChildCount(); i++) {
			final View widget = widgetList.getChildAt(i);
			// A dynamic data list is replaced by its children; the list view itself is not
			// collected here.
			if (widget instanceof DynamicDataListWidget) {
				widgets.addAll(getSubWidgets((DynamicDataListWidget) widget));
			} else {
				if (widget instanceof Widget) {
					widgets.add((Widget)widget);
				}
				// A group that is also a Widget is added first, then its sub widgets as its
				// getSubWidgets returns them.
				if (widget instanceof WidgetGroup) {
					widgets.addAll(((WidgetGroup)widget).getSubWidgets());
				}
			}
		}
		return widgets;
	}
	
	protected List<Widget<?>> getSubWidgets(final DynamicDataListWidget dynamicDataListWidget) {
		final List<Widget<?>> widgets = new ArrayList<Widget<?>>();
		for (int i=0; i<dynamicDataListWidget.getChildCount(); i++ ) {
			final View widget = dynamicDataListWidget.getChildAt(i);
			if (widget instanceof Widget) {
				widgets.add((Widget)widget);
			}
			if (widget instanceof WidgetGroup) {
				widgets.addAll(((WidgetGroup)widget).getSubWidgets());
			}
		}
		return widgets;
	}
}
