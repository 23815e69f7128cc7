package de.rentevia.fia.ui.widget;

import de.rentevia.fia.dataobject.widget.WidgetData;

import java.util.Map;

/**
 * Widgets that supply named string values taken from their current state.
 */
public interface ParameterChargedWidget<T extends WidgetData> extends Widget<T> {
	/**
	 * Returns a map with the parameters this widget calculate.
	 * The key is the name of the parameter and the value is the value of this parameter.
	 */
	Map<String, String> getParameters();
}
