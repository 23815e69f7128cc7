// Stand-in for the AChartEngine chart library (org.achartengine.chart): the marker shape
// for data points, kept by the series renderer.
package org.achartengine.chart;

/** Shape of the markers at data points. */
public enum PointStyle {
    /** A round marker. */
    CIRCLE
}
