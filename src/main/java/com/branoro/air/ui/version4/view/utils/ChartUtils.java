package com.branoro.air.ui.version4.view.utils;

import android.graphics.PointF;

public class ChartUtils {

    /**
     * The end point of an arc of the circle around (cx, cy) that starts at startAngle and spans
     * angle degrees, with angles measured clockwise from the positive x axis as Canvas.drawArc
     * measures them.
     */
    public static PointF calcArcEndPointXY(float cx, float cy, float radius, float angle, float startAngle) {
        double radian = Math.toRadians(startAngle + angle);
        return new PointF((float) (cx + radius * Math.cos(radian)), (float) (cy + radius * Math.sin(radian)));
    }
}
