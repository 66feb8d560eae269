/*
 * Stand-in for the AChartEngine library (org.achartengine), which no registry serves: how a
 * chart is drawn as a whole (axis ranges, labels, grid, colours, margins, legend) and the
 * renderer of each series. The chart neither pans nor zooms nor reports clicks, which is what
 * the callers ask of it.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    /** The chart is drawn with the X axis across, the one orientation the callers set. */
    public enum Orientation {
        HORIZONTAL
    }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final Map<Double, String> yTextLabels = new TreeMap<>();
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private float pointSize = 3;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private boolean showGridX;
    private boolean showGridY;
    private boolean showCustomTextGrid;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private boolean displayValues;
    private boolean showLegend = true;
    private int axesColor = Color.LTGRAY;
    private int[] margins = {20, 30, 10, 20};
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.TRANSPARENT;
    private int marginsColor = Color.TRANSPARENT;
    private Align yAxisAlign = Align.LEFT;
    private Align yLabelsAlign = Align.CENTER;
    private float yLabelsPadding;
    private float yLabelsVerticalPadding;

    /**
     * This stub ignores the orientation; in the library a vertical orientation rotates the chart.
     */
    public void setOrientation(Orientation orientation) {
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setShowGrid(boolean showGrid) {
        showGridX = showGrid;
        showGridY = showGrid;
    }

    /** Grid lines across the chart at each X value (vertical lines). */
    public void setShowGridX(boolean showGrid) {
        showGridX = showGrid;
    }

    /** Grid lines across the chart at each Y value (horizontal lines). */
    public void setShowGridY(boolean showGrid) {
        showGridY = showGrid;
    }

    /** Whether grid lines are drawn at the text labels too. */
    public void setShowCustomTextGrid(boolean showGrid) {
        showCustomTextGrid = showGrid;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    /** The legend is one line of the series titles; it is not resized to fit. */
    public void setFitLegend(boolean fit) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public void clearYTextLabels() {
        yTextLabels.clear();
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /** The chart has one Y scale, so the scale index is not used. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    /** The number of numeric labels along the X axis; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        xLabels = count;
    }

    /** The number of numeric labels along the Y axis; 0 leaves only the text labels. */
    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /**
     * The scale index is ignored here; the library keeps one Y axis alignment per scale.
     */
    public void setYAxisAlign(Align align, int scale) {
        yAxisAlign = align;
    }

    /**
     * Here the scale index is ignored too, unlike the library's per-scale label alignment.
     */
    public void setYLabelsAlign(Align align, int scale) {
        yLabelsAlign = align;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setYLabelsVerticalPadding(float padding) {
        yLabelsVerticalPadding = padding;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public Map<Double, String> getYTextLabels() {
        return yTextLabels;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public float getPointSize() {
        return pointSize;
    }

    /** NaN where the caller set no value, so the data decide. */
    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public boolean isShowCustomTextGrid() {
        return showCustomTextGrid;
    }

    public int getGridColor() {
        return gridColor;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public int[] getMargins() {
        return margins;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public int getXLabels() {
        return xLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public Align getYAxisAlign() {
        return yAxisAlign;
    }

    public Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public float getYLabelsVerticalPadding() {
        return yLabelsVerticalPadding;
    }
}
