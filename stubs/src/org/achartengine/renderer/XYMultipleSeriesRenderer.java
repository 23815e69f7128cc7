// Stand-in for the AChartEngine chart library (org.achartengine.renderer): the settings of a
// whole chart and its series renderers. The chart view draws the background, title, axis
// range, margins and bar width; the other settings are only kept.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Drawing settings of a chart with several series. */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();

    private String chartTitle = "";
    private float chartTitleTextSize = 15f;
    private int labelsColor = Color.LTGRAY;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private int[] margins = {20, 30, 10, 20};
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private float barWidth = 10f;

    private float axisTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private int xLabelsColor;
    private final Map<Integer, Integer> yLabelsColors = new TreeMap<>();
    private int xAxisColor;
    private int yAxisColor;
    private String xTitle = "";
    private String yTitle = "";
    private boolean panXEnabled;
    private boolean panYEnabled;
    private boolean zoomXEnabled;
    private boolean zoomYEnabled;
    private float barSpacing;
    private boolean fitLegend;
    private int gridColor;
    private float xLabelsPadding;
    private float yLabelsPadding;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int marginsColor;
    private int xLabels;
    private int yLabels;
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final Map<Double, String> yTextLabels = new TreeMap<>();
    private float pointSize;
    private boolean showGrid;

    /** Adds the renderer of the next series; series i is drawn with renderer i. */
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** Returns the number of series renderers. */
    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    /** Returns series renderer {@code index}. */
    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** Sets the chart title drawn at the top. */
    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    /** Returns the chart title. */
    public String getChartTitle() {
        return chartTitle;
    }

    /** Sets the text size of the chart title in pixels. */
    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    /** Returns the text size of the chart title in pixels. */
    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    /** Sets the colour of the labels and the title. */
    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    /** Returns the colour of the labels and the title. */
    public int getLabelsColor() {
        return labelsColor;
    }

    /** Sets the background colour, used when {@link #setApplyBackgroundColor} is on. */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /** Returns the background colour. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Sets whether the background colour is painted. */
    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    /** Returns whether the background colour is painted. */
    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** Sets the margins in pixels, in the order top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins.clone();
    }

    /** Returns the margins in pixels, in the order top, left, bottom, right. */
    public int[] getMargins() {
        return margins.clone();
    }

    /** Sets the lowest x value shown. */
    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    /** Returns the lowest x value shown. */
    public double getXAxisMin() {
        return xAxisMin;
    }

    /** Sets the highest x value shown. */
    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    /** Returns the highest x value shown. */
    public double getXAxisMax() {
        return xAxisMax;
    }

    /** Sets the lowest y value shown. */
    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    /** Returns the lowest y value shown. */
    public double getYAxisMin() {
        return yAxisMin;
    }

    /** Sets the highest y value shown. */
    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    /** Returns the highest y value shown. */
    public double getYAxisMax() {
        return yAxisMax;
    }

    /** Sets the bar width in pixels. */
    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    /** Returns the bar width in pixels. */
    public float getBarWidth() {
        return barWidth;
    }

    /** Keeps the axis title text size. */
    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    /** Keeps the label text size. */
    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    /** Keeps the legend text size. */
    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    /** Keeps the x label colour. */
    public void setXLabelsColor(int color) {
        this.xLabelsColor = color;
    }

    /** Keeps the y label colour of the given scale. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColors.put(scale, color);
    }

    /** Keeps the x axis colour. */
    public void setXAxisColor(int color) {
        this.xAxisColor = color;
    }

    /** Keeps the y axis colour. */
    public void setYAxisColor(int color) {
        this.yAxisColor = color;
    }

    /** Keeps the x axis title. */
    public void setXTitle(String title) {
        this.xTitle = title;
    }

    /** Keeps the y axis title. */
    public void setYTitle(String title) {
        this.yTitle = title;
    }

    /** Keeps whether panning along x and y is allowed. */
    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        this.panXEnabled = enabledX;
        this.panYEnabled = enabledY;
    }

    /** Keeps whether zooming along x and y is allowed. */
    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        this.zoomXEnabled = enabledX;
        this.zoomYEnabled = enabledY;
    }

    /** Keeps the spacing between bars. */
    public void setBarSpacing(float spacing) {
        this.barSpacing = spacing;
    }

    /** Keeps whether the legend is fitted to its text. */
    public void setFitLegend(boolean fit) {
        this.fitLegend = fit;
    }

    /** Keeps the grid colour. */
    public void setGridColor(int color) {
        this.gridColor = color;
    }

    /** Keeps the padding of the x labels. */
    public void setXLabelsPadding(float padding) {
        this.xLabelsPadding = padding;
    }

    /** Keeps the padding of the y labels. */
    public void setYLabelsPadding(float padding) {
        this.yLabelsPadding = padding;
    }

    /** Keeps the alignment of the y labels. */
    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    /** Keeps the colour of the margins. */
    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    /** Keeps the number of numbered x labels (0 for none). */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    /** Keeps the number of numbered y labels (0 for none). */
    public void setYLabels(int count) {
        this.yLabels = count;
    }

    /** Keeps a text label at the given x value. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    /** Keeps a text label at the given y value. */
    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    /** Keeps the size of the point markers. */
    public void setPointSize(float size) {
        this.pointSize = size;
    }

    /** Keeps whether grid lines are shown. */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }
}
