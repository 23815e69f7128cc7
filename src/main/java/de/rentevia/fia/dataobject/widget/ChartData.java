/*
 * Settings for a chart widget: axis ranges, axis labels, grid spacing, colours, margins, and bar,
 * line and point sizes, plus an ordered list of series whose values are plotted. Every range and
 * grid size starts at 0, and the label and series lists start empty.
 */
package de.rentevia.fia.dataobject.widget;

import java.util.List;
import java.util.Vector;

public class ChartData extends WidgetData
{
	public final String widgetType = "ChartData";

	public float height = 0f;

	public boolean showGrid = true;
	
	public String label = "", chartType = "", unitX = "", unitY = "";
	
	public int fontSize = 10;
	public float titleSize = 20f;
	
	public double maxX = 0, minX = 0;
	public double maxY = 0, minY = 0;

	public String fontColor = "black";
	public String axisColor = "black";
	public String backgroundColor = "transparent";
	public String marginsColor = "transparent";
	
	public int rightMargin = 20; 
	public int topMargin = 60; 
	public int leftMargin = 60;
	public int bottomMargin = 30;
	
	public float barWidth = 6f;
	public float lineWidth = 1f; 
	public float pointSize = 2f; 
	public float barSpacing = 2f;
	
	public List<ChartLabel> xLabels = new Vector<ChartLabel>(), yLabels = new Vector<ChartLabel>();
	
	public double gridSizeX = 0, gridSizeY = 0;
	public float xLabelsPadding = 2, yLabelsPadding = 5;
	
	public String gridColor = "#20000000";
	
	public List<ChartSeries> series = new Vector<ChartSeries>();
	
	/**
	 * Returns true only while height is still its default of 0, so a chart with no set height opts
	 * out of global scrolling, and one with height 200 does not.
	 */
	@Override
	public boolean avoidGlobalScrolling()
	{
		return height == 0;
	}
}
