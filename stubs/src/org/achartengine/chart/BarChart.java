// Stand-in for the AChartEngine chart library (org.achartengine.chart): holds the bar chart
// type that the app passes when asking for a bar chart view.
package org.achartengine.chart;

/** Holder of the bar chart {@link Type}. */
public final class BarChart {

    private BarChart() {
    }

    /** How bars of several series are placed. */
    public enum Type {
        /** Bars of each series stand next to each other. */
        DEFAULT
    }
}
