/*
 * Stand-in for the AChartEngine library (org.achartengine), which no registry serves: the view
 * that draws a line chart from its dataset and renderers each time it is drawn, so a changed
 * series shows at the next draw; every touch redraws it.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;
import java.util.TreeMap;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final float smoothness;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom;
    private double minX, maxX, minY, maxY;

    /**
     * The library's view is built from a chart object. This stub takes the dataset, renderer and
     * smoothness straight from ChartFactory, and its constructor is package-private, so only code
     * in this package can create it.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            float smoothness) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.smoothness = smoothness;
    }

    /**
     * Here every touch only triggers a redraw and is always consumed. The library's GraphicalView
     * passes touches to its pan and zoom handling when the renderer enables it, which this stub
     * never does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        int[] margins = r.getMargins();
        float textSize = r.getLabelsTextSize();
        float legendHeight = r.isShowLegend() ? r.getLegendTextSize() * 2 : 0;
        left = margins[1];
        top = margins[0];
        right = getWidth() - margins[3];
        bottom = getHeight() - margins[2] - legendHeight - textSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        if (r.isApplyBackgroundColor()) {
            canvas.drawColor(r.getMarginsColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        findRanges();
        paint.setTextSize(textSize);
        drawYLabels(canvas);
        drawXLabels(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(r.getAxesColor());
        float axisX = r.getYAxisAlign() == Paint.Align.RIGHT ? right : left;
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(axisX, top, axisX, bottom, paint);
        for (int i = 0; i < dataset.getSeriesCount() && i < r.getSeriesRendererCount(); i++) {
            drawSeries(canvas, dataset.getSeriesAt(i), r.getSeriesRendererAt(i));
        }
        if (r.isShowLegend()) {
            drawLegend(canvas, getHeight() - margins[2] - legendHeight / 4);
        }
    }

    /** Axis ranges are those the renderer sets, else those of the data. */
    private void findRanges() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                minX = Math.min(minX, series.getX(j));
                maxX = Math.max(maxX, series.getX(j));
                minY = Math.min(minY, series.getY(j));
                maxY = Math.max(maxY, series.getY(j));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        // Here the X minimum always comes from the data, because the stub renderer keeps no X
        // minimum. The library's renderer also lets callers fix where the X axis starts.
        maxX = Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax();
        minY = Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin();
        maxY = Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax();
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    private float toX(double x) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private float toY(double y) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }

    /** The text labels and, when the renderer asks for them, evenly spaced numeric labels. */
    private static Map<Double, String> labels(Map<Double, String> textLabels, int count,
            double min, double max) {
        Map<Double, String> labels = new TreeMap<>();
        for (int i = 0; i <= count && count > 0; i++) {
            double value = min + (max - min) * i / count;
            labels.put(value, value == Math.rint(value) ? Long.toString((long) value)
                    : String.format(java.util.Locale.US, "%.1f", value));
        }
        labels.putAll(textLabels);
        return labels;
    }

    private void drawYLabels(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        boolean axisRight = r.getYAxisAlign() == Paint.Align.RIGHT;
        float x = axisRight ? right + r.getYLabelsPadding() : left - r.getYLabelsPadding();
        for (Map.Entry<Double, String> label
                : labels(r.getYTextLabels(), r.getYLabels(), minY, maxY).entrySet()) {
            double value = label.getKey();
            if (value < minY || value > maxY) {
                continue;
            }
            float y = toY(value);
            boolean isText = r.getYTextLabels().containsKey(value);
            if (r.isShowGridY() && (!isText || r.isShowCustomTextGrid())) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(r.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getYLabelsColor());
            paint.setTextAlign(r.getYLabelsAlign());
            canvas.drawText(label.getValue(), x, y + paint.getTextSize() / 3
                    + r.getYLabelsVerticalPadding(), paint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        for (Map.Entry<Double, String> label
                : labels(r.getXTextLabels(), r.getXLabels(), minX, maxX).entrySet()) {
            double value = label.getKey();
            if (value < minX || value > maxX) {
                continue;
            }
            float x = toX(value);
            boolean isText = r.getXTextLabels().containsKey(value);
            if (r.isShowGridX() && (!isText || r.isShowCustomTextGrid())) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(r.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getXLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label.getValue(), x, bottom + paint.getTextSize() * 1.2f, paint);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = toX(series.getX(i));
            ys[i] = toY(series.getY(i));
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (smoothness > 0) {
                // Each bend follows the direction from the point before to the point after.
                int before = Math.max(i - 2, 0);
                int after = Math.min(i + 1, count - 1);
                float k = smoothness / 3;
                line.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * k, ys[i - 1] + (ys[i] - ys[before]) * k,
                        xs[i] - (xs[after] - xs[i - 1]) * k, ys[i] - (ys[after] - ys[i - 1]) * k,
                        xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        if (sr.isFillBelowLine()) {
            Path area = new Path(line);
            area.lineTo(xs[count - 1], bottom);
            area.lineTo(xs[0], bottom);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sr.getFillBelowLineColor());
            canvas.drawPath(area, paint);
        }
        paint.setColor(sr.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sr.getLineWidth());
        canvas.drawPath(line, paint);
        float radius = sr.getPointStyle() == PointStyle.CIRCLE
                ? renderer.getPointSize() : sr.getLineWidth() / 2;
        paint.setStyle(sr.isFillPoints() || sr.getPointStyle() == PointStyle.POINT
                ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(xs[i], ys[i], radius, paint);
        }
        if (sr.isDisplayChartValues() || renderer.isDisplayValues()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                double value = series.getY(i);
                canvas.drawText(value == Math.rint(value) ? Long.toString((long) value)
                        : Double.toString(value), xs[i], ys[i] - radius - 4, paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, float baseline) {
        float x = left;
        paint.setTextSize(renderer.getLegendTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            String title = dataset.getSeriesAt(i).getTitle();
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, baseline - paint.getTextSize() / 2, x + 20, baseline - paint.getTextSize() / 3, paint);
            canvas.drawText(title == null ? "" : title, x + 25, baseline, paint);
            x += 35 + paint.measureText(title == null ? "" : title);
        }
    }
}
