/*
 * Stand-in for the AChartEngine library (org.achartengine), which no registry serves: how the
 * points of a series are marked, a circle of the renderer's point size or a single dot.
 */
package org.achartengine.chart;

/**
 * The library defines more styles.
 */
public enum PointStyle {
    CIRCLE,
    POINT
}
