package com.branoro.air.ui.view.dehumidifiercircularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The dehumidifier's humidity ring: an arc of 270 degrees split into steps (0 to 50, step 0 at
 * 35 % humidity) with the current step drawn in colour. Dragging along the ring moves the step
 * and tells the listener while dragging and when the finger lifts.
 */
public class CircularSeekBarNew extends View {

    private static final int MAX_STEP = 50;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    public interface OnProgressChangeListener {
        void onProgressChange(int maxValue, int maxValue1, int currentProcess);

        void onProgressChangeEnd(int maxValue, int maxValue1, int currentProcess);

        /**
         * Whether a touch may move the ring.
         */
        boolean onStartTouch();
    }

    private int mCurStep;
    private OnProgressChangeListener mChangeListener;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircularSeekBarNew(Context context) {
        this(context, null);
    }

    public CircularSeekBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(Color.parseColor("#33ffffff"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public void setCurStep(int curStep) {
        mCurStep = Math.max(0, Math.min(MAX_STEP, curStep));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        mRingPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mRingPaint);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mCurStep / MAX_STEP, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mChangeListener != null && !mChangeListener.onStartTouch()) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                mCurStep = stepAt(event.getX(), event.getY());
                invalidate();
                if (mChangeListener != null) {
                    mChangeListener.onProgressChange(MAX_STEP, MAX_STEP, mCurStep);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mChangeListener != null) {
                    mChangeListener.onProgressChangeEnd(MAX_STEP, MAX_STEP, mCurStep);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The step at a point: its angle from the start of the arc, clamped to the arc.
     */
    private int stepAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        return (int) Math.round(fromStart / SWEEP_ANGLE * MAX_STEP);
    }
}
