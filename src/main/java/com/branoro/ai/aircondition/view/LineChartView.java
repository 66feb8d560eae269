/*
 * The setters store the Y range, the month and a copy of the values, then call invalidate. onDraw
 * works out a plot area from the text size, draws labelled horizontal grid lines, and then draws
 * one dot per value and a path joining them. Values are clamped to the grid, and X labels are
 * thinned to about six.
 */
package com.branoro.ai.aircondition.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.inventor.R;

/**
 * The energy chart: one value per day of a month (kWh), drawn as a line over a Y axis from 0 to
 * the column range, with the days "month/day" along the X axis.
 */
public class LineChartView extends View {

    /**
     * Five steps give six grid lines, at 0/5 through 5/5 of the range.
     */
    private static final int Y_STEPS = 5;

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Never zero or negative, because setColumnRange replaces such input with 10; this keeps the
     * division by mColumnRange in onDraw valid.
     */
    private int mColumnRange = 10;
    private int mMonth;
    private float[] mValues = new float[0];

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mAxisPaint.setColor(context.getResources().getColor(R.color.text_color_gray));
        mAxisPaint.setStrokeWidth(density);
        mTextPaint.setColor(context.getResources().getColor(R.color.text_color));
        mTextPaint.setTextSize(10 * density);
        mLinePaint.setColor(context.getResources().getColor(R.color.text_color_light));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mDotPaint.setColor(context.getResources().getColor(R.color.text_color_light));
    }

    /**
     * The top of the Y axis.
     */
    public void setColumnRange(int columnRange) {
        mColumnRange = columnRange > 0 ? columnRange : 10;
        invalidate();
    }

    /**
     * The month (1 to 12) the days belong to, for the X labels.
     */
    public void setMonth(int month) {
        mMonth = month;
        invalidate();
    }

    /**
     * The values of day 1, day 2 and so on.
     */
    public void setColumnValues(float[] values) {
        // A copy, so later changes to the caller's array do not reach the chart; null becomes an
        // empty array, and then only the grid is drawn.
        mValues = values == null ? new float[0] : values.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = mTextPaint.getTextSize();
        // The left margin is 2.5 text heights for the Y labels and the bottom margin 2 for the X
        // labels. With 10 dp text at density 2 (20 px), the plot starts 50 px from the left.
        float left = textSize * 2.5f;
        float right = getWidth() - textSize;
        float top = textSize;
        float bottom = getHeight() - textSize * 2;
        // A view too small for the margins draws nothing at all.
        if (right <= left || bottom <= top) {
            return;
        }
        for (int i = 0; i <= Y_STEPS; i++) {
            float y = bottom - (bottom - top) * i / Y_STEPS;
            canvas.drawLine(left, y, right, y, mAxisPaint);
            // Labels use integer division, so a range of 12 gives 0, 2, 4, 7, 9 and 12.
            canvas.drawText(String.valueOf(mColumnRange * i / Y_STEPS), 0, y + textSize / 3, mTextPaint);
        }
        int count = mValues.length;
        if (count == 0) {
            return;
        }
        // A single value gets stepX 0 and is drawn at the left edge.
        float stepX = count > 1 ? (right - left) / (count - 1) : 0;
        // About six X labels: 30 days label every 5th day (1, 6, 11, 16, 21, 26), 31 days label 1
        // through 31 in steps of 5, which is seven labels, and fewer than 6 values label every
        // day.
        int labelEvery = Math.max(1, count / 6);
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = left + stepX * i;
            // With a range of 10, a value of 12.5 is drawn on the top line and a value of -1 on
            // the bottom line.
            float value = Math.max(0, Math.min(mColumnRange, mValues[i]));
            float y = bottom - (bottom - top) * value / mColumnRange;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // The dots are drawn as the loop goes, and the path is stroked after the loop, so the
            // line is painted over them.
            canvas.drawCircle(x, y, mLinePaint.getStrokeWidth() * 1.5f, mDotPaint);
            if (i % labelEvery == 0) {
                // The day is the array index plus 1. mMonth starts at 0, so without setMonth the
                // labels read "0/1", "0/6" and so on.
                String label = mMonth + "/" + (i + 1);
                canvas.drawText(label, x - mTextPaint.measureText(label) / 2, getHeight() - textSize / 2, mTextPaint);
            }
        }
        canvas.drawPath(path, mLinePaint);
    }
}
