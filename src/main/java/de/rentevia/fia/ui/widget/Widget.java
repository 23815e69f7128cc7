package de.rentevia.fia.ui.widget;

import de.rentevia.fia.dataobject.widget.WidgetData;

/**
 * A representation of the client data for a widget from server data.
 *
 */
public interface Widget<T extends WidgetData> {
	/**
	 * Get widget data used to create this widget.
	 * 
	 * @return widget data
	 */
	T getWidgetData();
}
