// Stand-in for the AChartEngine chart library (org.achartengine.renderer): how one series is
// drawn. The colour and line width are used by the chart view; the rest is only kept.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** Drawing settings of one series. */
public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private float lineWidth = 1f;
    private boolean displayBoundingPoints;
    private PointStyle pointStyle;
    private boolean fillPoints;

    /** Sets the colour of the line or bars. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Returns the colour of the line or bars. */
    public int getColor() {
        return color;
    }

    /** Sets the line width in pixels. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Returns the line width in pixels. */
    public float getLineWidth() {
        return lineWidth;
    }

    /** Keeps whether points at the edge of the range are shown. */
    public void setDisplayBoundingPoints(boolean display) {
        this.displayBoundingPoints = display;
    }

    /** Keeps the marker shape of the points. */
    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    /** Keeps whether point markers are filled. */
    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }
}
