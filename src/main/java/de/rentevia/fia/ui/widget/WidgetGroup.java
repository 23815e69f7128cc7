package de.rentevia.fia.ui.widget;

import de.rentevia.fia.dataobject.widget.WidgetData;

import java.util.List;

/**
 * A widget that displays more than one sub widget.
 *
 */
public interface WidgetGroup<T extends WidgetData> extends Widget<T> {
	/**
	 * Get a list of sub-widgets.
	 * 
	 * @return a list of sub-widgets
	 */
	List<Widget<?>> getSubWidgets();
}
