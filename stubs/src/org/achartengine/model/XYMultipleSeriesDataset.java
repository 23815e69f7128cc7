// Stand-in for the AChartEngine chart library (org.achartengine.model): the list of series
// shown in one chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart, in the order they were added. */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<>();

    /** Appends a series. */
    public void addSeries(XYSeries s) {
        series.add(s);
    }

    /** Returns the number of series. */
    public int getSeriesCount() {
        return series.size();
    }

    /** Returns series {@code index}. */
    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
