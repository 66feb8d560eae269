/*
 * The constructor sets up one round-capped stroke paint, and no state changes after that, so the
 * drawing depends only on the view's size. Each draw fits an oval inside the view, inset by twice
 * the stroke width, and strokes a 240 degree arc starting at 150 degrees.
 */
package com.branoro.air.ui.version4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.branoro.ai.aircondition.tools.DensityUtil;

/**
 * The temperature ring of CirqueProgressView as it shows while the air conditioner is off: the
 * same 240 degree arc, empty and grey, with no handle.
 */
public class CirqueProgressOffView extends View {

    private final Paint mCirqueBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CirqueProgressOffView(Context context) {
        this(context, null);
    }

    public CirqueProgressOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirqueBgPaint.setStyle(Paint.Style.STROKE);
        mCirqueBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirqueBgPaint.setStrokeWidth(DensityUtil.dip2px(context, 6));
        mCirqueBgPaint.setColor(Color.parseColor("#4cffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a 6 dp stroke at density 3 (18 px), the inset is 36 px, which keeps the stroke and
        // its round caps inside the view's bounds.
        float inset = mCirqueBgPaint.getStrokeWidth() * 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angles run clockwise from three o'clock: 150 plus a 240 sweep ends at 390, which is 30
        // degrees, leaving a 120 degree gap at the bottom.
        canvas.drawArc(mOval, 150, 240, false, mCirqueBgPaint);
    }
}
