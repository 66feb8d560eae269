package com.branoro.air.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The water tank of the DM dehumidifier: an upright tank filled to the current water (0 to 16
 * steps, 16 full) with a line at the warning level (1 to 4 quarters of the tank).
 */
public class CylinderView extends View {

    private static final int MAX_WATER = 16;

    private int mCurrentWater;
    private int mWarningWater = 4;
    private final Paint mTankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWarningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CylinderView(Context context) {
        this(context, null);
    }

    public CylinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTankPaint.setStyle(Paint.Style.STROKE);
        mTankPaint.setStrokeWidth(4);
        mTankPaint.setColor(Color.parseColor("#9e9e9e"));
        mWaterPaint.setColor(Color.parseColor("#4fc3f7"));
        mWarningPaint.setStrokeWidth(4);
        mWarningPaint.setColor(Color.parseColor("#e53935"));
    }

    public void setCurrentWater(int currentWater) {
        mCurrentWater = Math.max(0, Math.min(MAX_WATER, currentWater));
    }

    /**
     * The warning level in quarters of the tank, as a decimal string.
     */
    public void setWarningWater(String warningWater) {
        mWarningWater = Integer.parseInt(warningWater);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = width / 6;
        float waterTop = height - height * mCurrentWater / MAX_WATER;
        mRect.set(0, waterTop, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mWaterPaint);
        float warningY = height - height * mWarningWater / 4;
        canvas.drawLine(0, warningY, width, warningY, mWarningPaint);
        mRect.set(2, 2, width - 2, height - 2);
        canvas.drawRoundRect(mRect, radius, radius, mTankPaint);
    }
}
