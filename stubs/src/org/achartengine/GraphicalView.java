// Stand-in for the AChartEngine chart library (org.achartengine): the view that draws a line
// or bar chart. It paints the background, the title and each series scaled to the axis range
// inside the margins; other renderer settings are not drawn.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** A view drawing the series of a dataset as lines or bars. */
public class GraphicalView extends View {

    /** Height used when the parent leaves the height open. */
    private static final int DEFAULT_HEIGHT_PX = 300;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Creates a chart view; {@code bars} chooses bars instead of lines. */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = Math.max(getSuggestedMinimumHeight(), DEFAULT_HEIGHT_PX);
        } else {
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }

        String title = renderer.getChartTitle();
        if (title != null && !title.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextSize(renderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, width / 2f, renderer.getChartTitleTextSize(), paint);
        }

        int[] margins = renderer.getMargins();
        float left = margins[1];
        float top = margins[0];
        float right = width - margins[3];
        float bottom = height - margins[2];

        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            paint.setColor(seriesRenderer.getColor());
            if (bars) {
                // Bars of several series stand side by side around their x value.
                float offset = (i - (count - 1) / 2f) * renderer.getBarWidth();
                drawBars(canvas, series, left, top, right, bottom, offset);
            } else {
                drawLine(canvas, series, seriesRenderer, left, top, right, bottom);
            }
        }
    }

    /** Draws the series as a polyline through its points. */
    private void drawLine(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer,
            float left, float top, float right, float bottom) {
        Path path = new Path();
        for (int j = 0; j < series.getItemCount(); j++) {
            float x = toX(series.getX(j), left, right);
            float y = toY(series.getY(j), top, bottom);
            if (j == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        canvas.drawPath(path, paint);
    }

    /** Draws the series as filled bars from the zero line (kept inside the y range). */
    private void drawBars(Canvas canvas, XYSeries series, float left, float top, float right,
            float bottom, float offset) {
        double base = Math.max(renderer.getYAxisMin(), Math.min(renderer.getYAxisMax(), 0));
        float baseY = toY(base, top, bottom);
        float half = renderer.getBarWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < series.getItemCount(); j++) {
            float x = toX(series.getX(j), left, right) + offset;
            float y = toY(series.getY(j), top, bottom);
            canvas.drawRect(x - half, Math.min(y, baseY), x + half, Math.max(y, baseY), paint);
        }
    }

    /** Maps an x value to a pixel column between {@code left} and {@code right}. */
    private float toX(double value, float left, float right) {
        return left + fraction(value, renderer.getXAxisMin(), renderer.getXAxisMax())
                * (right - left);
    }

    /** Maps a y value to a pixel row, the lowest value at {@code bottom}. */
    private float toY(double value, float top, float bottom) {
        return bottom - fraction(value, renderer.getYAxisMin(), renderer.getYAxisMax())
                * (bottom - top);
    }

    /** Returns where {@code value} lies between min and max (0 to 1); 0 for an empty range. */
    private static float fraction(double value, double min, double max) {
        double span = max - min;
        if (span == 0) {
            return 0f;
        }
        return (float) ((value - min) / span);
    }
}
