// Stand-in for the AChartEngine chart library (org.achartengine.model): one titled series
// of (x, y) values, kept in the order they were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of (x, y) points. */
public class XYSeries {

    private final String title;
    private final List<Double> xValues = new ArrayList<>();
    private final List<Double> yValues = new ArrayList<>();

    /** Creates an empty series with the given title. */
    public XYSeries(String title) {
        this.title = title;
    }

    /** Appends the point (x, y). */
    public void add(double x, double y) {
        xValues.add(x);
        yValues.add(y);
    }

    /** Returns the series title. */
    public String getTitle() {
        return title;
    }

    /** Returns the number of points. */
    public int getItemCount() {
        return xValues.size();
    }

    /** Returns the x value of point {@code index}. */
    public double getX(int index) {
        return xValues.get(index);
    }

    /** Returns the y value of point {@code index}. */
    public double getY(int index) {
        return yValues.get(index);
    }
}
