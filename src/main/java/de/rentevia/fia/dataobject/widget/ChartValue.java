/*
 * A single chart point: a value at a position, both defaulting to 0.
 */
package de.rentevia.fia.dataobject.widget;

public class ChartValue extends WidgetData
{
	public double value = 0;
	public double position = 0;
}
