/*
 * One chart series: a colour, a label, and its ordered list of values.
 */
package de.rentevia.fia.dataobject.widget;

import java.util.List;
import java.util.Vector;

public class ChartSeries extends WidgetData
{
	public String color = "black";
	
	public String label = "";
	
	public List<ChartValue> values = new Vector<ChartValue>();
}
