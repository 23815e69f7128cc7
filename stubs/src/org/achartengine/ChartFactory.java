// Stand-in for the AChartEngine chart library (org.achartengine): creates the chart views
// for line and bar charts.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Creates chart views. */
public final class ChartFactory {

    private ChartFactory() {
    }

    /** Returns a view drawing each series as a line. */
    public static GraphicalView getLineChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, false);
    }

    /** Returns a view drawing each series as bars; the only type is side by side. */
    public static GraphicalView getBarChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, true);
    }
}
