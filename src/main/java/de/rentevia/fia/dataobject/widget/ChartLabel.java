/*
 * Axis label data: text placed at a numeric position.
 */
package de.rentevia.fia.dataobject.widget;

public class ChartLabel extends WidgetData
{
	public double position; 

	public String text;
}
