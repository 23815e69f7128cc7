/*
 * Builds a line or bar chart with AChartEngine from ChartData and adds it as this layout's child.
 * The first pass turns each series into an XYSeries and widens the min and max bounds stored in
 * the data. A renderer is then set up with sizes in sp converted to pixels, parsed colors, axis
 * bounds, one renderer per series and label rules. The chartType string picks line or bar, and the
 * height is optionally a fraction of the screen height.
 */
package de.rentevia.fia.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rentevia.fia.App;
import de.rentevia.fia.dataobject.widget.ChartData;
import de.rentevia.fia.dataobject.widget.ChartLabel;
import de.rentevia.fia.dataobject.widget.ChartSeries;
import de.rentevia.fia.dataobject.widget.ChartValue;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartWidget  extends LinearLayout implements Widget<ChartData>{

    protected final ChartData widgetData;
    public ChartWidget(ChartData chartData, WidgetActivity activity) {
        super(activity);

        this.activity = activity;
        this.widgetData = chartData;

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();


        // The bounds are widened in place on widgetData, starting from whatever it already holds.
        // Preset bounds of 0 and points from 2 to 10 give an X range of 0 to 10. Building again
        // from the same data starts from the already widened values.
        for(ChartSeries chartSeries : widgetData.series){
            XYSeries series = new XYSeries(chartSeries.label);
            for(ChartValue value : chartSeries.values){
                series.add(value.position,value.value);
                widgetData.minX = Math.min(widgetData.minX,value.position);
                widgetData.maxX = Math.max(widgetData.maxX,value.position);
                widgetData.minY = Math.min(widgetData.minY,value.value);
                widgetData.maxY = Math.max(widgetData.maxY,value.value);
            }
            dataset.addSeries(series);
        }
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

        // All sizes from the data are treated as sp and converted to pixels through
        // applyDisplayMetrics.
        mRenderer.setChartTitleTextSize(applyDisplayMetrics(widgetData.titleSize));
        float textSize = applyDisplayMetrics(widgetData.fontSize);
        mRenderer.setAxisTitleTextSize(textSize);
        mRenderer.setLabelsTextSize(textSize);
        mRenderer.setLegendTextSize(textSize);
        int fontColor = parseColor(widgetData.fontColor);
        mRenderer.setXLabelsColor(fontColor);
        mRenderer.setXLabelsColor(fontColor);
        mRenderer.setYLabelsColor(0, fontColor);
        mRenderer.setLabelsColor(fontColor);

        int axisColor = parseColor(widgetData.axisColor);

        mRenderer.setXAxisColor(axisColor);
        mRenderer.setYAxisColor(axisColor);

        mRenderer.setChartTitle(widgetData.label);
        mRenderer.setYTitle(widgetData.unitY);
        mRenderer.setXTitle(widgetData.unitX);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false,false);
        mRenderer.setBarWidth(applyDisplayMetrics(widgetData.barWidth));
        mRenderer.setBarSpacing(applyDisplayMetrics(widgetData.barSpacing));
        mRenderer.setFitLegend(true);
        mRenderer.setYAxisMax(widgetData.maxY);
        mRenderer.setYAxisMin(widgetData.minY);
        mRenderer.setXAxisMin(widgetData.minX);
        mRenderer.setXAxisMax(widgetData.maxX);
        mRenderer.setGridColor(parseColor(widgetData.gridColor));
        mRenderer.setXLabelsPadding(applyDisplayMetrics(widgetData.xLabelsPadding));
        mRenderer.setYLabelsPadding(applyDisplayMetrics(widgetData.yLabelsPadding));
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        int right = (int)applyDisplayMetrics(widgetData.rightMargin);
        int top = (int)applyDisplayMetrics(widgetData.topMargin);
        int left = (int)applyDisplayMetrics(widgetData.leftMargin);
        int bottom = (int)applyDisplayMetrics(widgetData.bottomMargin);
        // AChartEngine expects margins in the order top, left, bottom, right.
        mRenderer.setMargins(new int[]{top, left, bottom, right});
        mRenderer.setBackgroundColor(parseColor(widgetData.backgroundColor));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setMarginsColor(parseColor(widgetData.marginsColor));


        // Series renderers are added in the same order as the dataset series, because AChartEngine
        // pairs them by index.
        for(ChartSeries chartSeries : widgetData.series){
            XYSeriesRenderer renderer = new XYSeriesRenderer();

            renderer.setLineWidth(applyDisplayMetrics(widgetData.lineWidth));
            renderer.setColor(parseColor(chartSeries.color));
            renderer.setDisplayBoundingPoints(true);
            renderer.setPointStyle(PointStyle.CIRCLE);
            renderer.setFillPoints(true);

            mRenderer.addSeriesRenderer(renderer);
        }

        // Explicit labels win: setXLabels(0) turns off automatic numeric labels and the text
        // labels are placed at their positions. Otherwise the count is range divided by grid size,
        // so 0 to 10 with gridSizeX 2.5 gives 4 labels. A grid size of 0 shows no labels.
        if(widgetData.xLabels.size() > 0){
            mRenderer.setXLabels(0);
            for(ChartLabel label : widgetData.xLabels){
                mRenderer.addXTextLabel(label.position, label.text);
            }
        }else if(widgetData.gridSizeX != 0){
            mRenderer.setXLabels((int)Math.round((widgetData.maxX-widgetData.minX)/widgetData.gridSizeX));
        }else{
            mRenderer.setXLabels(0);
        }


        // The Y axis follows the same three-way rule: explicit labels, then range over gridSizeY,
        // then none.
        if(widgetData.yLabels.size() > 0){
            mRenderer.setYLabels(0);
            for(ChartLabel label : widgetData.yLabels){
                mRenderer.addYTextLabel(label.position, label.text);
            }

        }else if(widgetData.gridSizeY != 0){
            mRenderer.setYLabels((int)Math.round((widgetData.maxY-widgetData.minY)/widgetData.gridSizeY));
        }else{
            mRenderer.setYLabels(0);
        }

        mRenderer.setPointSize(applyDisplayMetrics(widgetData.pointSize));

        // show gridlines on charts
        mRenderer.setShowGrid(widgetData.showGrid);

        // Any chartType containing "line" gives a line chart. Every other value, including an
        // empty one, gives a bar chart.
        if(widgetData.chartType.contains("line")) {
            chartView = ChartFactory.getLineChartView(App.getApp(), dataset, mRenderer);
        }else{
            chartView = ChartFactory.getBarChartView(App.getApp(), dataset, mRenderer, BarChart.Type.DEFAULT);
        }

        LayoutParams chartViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1);
        this.setLayoutParams(chartViewParams);

        if (widgetData.height > 0) {
            // height is a fraction of the screen height, so 0.4 on a 1920px display gives 768px.
            // Without it, the chart keeps the wrap-content params.
            chartViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,Math.round(widgetData.height * getResources().getDisplayMetrics().heightPixels));
        }
        chartViewParams.weight = 1;



        chartView.setLayoutParams(chartViewParams);
        this.addView(chartView);


    }


    /**
     * Converts the value as sp, so it scales with both screen density and the user's font scale.
     * For example, 10sp at density 2 and font scale 1 gives 20px.
     */
    private float applyDisplayMetrics(float val){
        DisplayMetrics metrics = App.getApp().getResources().getDisplayMetrics(); // display metrics of the app
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, val, metrics); // the result is the "value of 'val' in sp converted to pixels".
    }

    public GraphicalView chartView;

    public Paint paint = new Paint();
    public Canvas canvas;
    public TextView valueTV;
    public WidgetActivity activity;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize (widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public ChartData getWidgetData() {
        return widgetData;
    }

    /**
     * "transparent" maps to a fully transparent color. Any string that Color.parseColor rejects is
     * logged and drawn as magenta instead of throwing.
     */
    private int parseColor(String color){
        int parsedcolor = 0;
        if (color.equals("transparent")) {
            parsedcolor = Color.argb(0, 255, 0,0);
        } else {
            try {
                parsedcolor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                Logger.error("Invalid Color for chart: >" + color + "<");
                parsedcolor = Color.parseColor("magenta");
            }
        }

        return parsedcolor;
    }
}
