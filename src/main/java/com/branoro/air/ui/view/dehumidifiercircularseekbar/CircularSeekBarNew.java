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
 * The humidity ring of the dehumidifier page (DehumidifierActivity): an open ring of maxStep + 1
 * steps (step 0 is 35 %, maxStep 85 %), with a knob the user drags. While dragging, the listener
 * gets onProgressChange, on lifting the finger onProgressChangeEnd, each with the number of steps,
 * the sweep of the ring in degrees and the step reached.
 */
public class CircularSeekBarNew extends View {

    public interface OnProgressChangeListener {
        void onProgressChange(int maxValue, int maxValue1, int currentProcess);

        void onProgressChangeEnd(int maxValue, int maxValue1, int currentProcess);
    }

    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final int mMaxStep = 50;
    private int mCurStep;
    private OnProgressChangeListener mListener;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircularSeekBarNew(Context context) {
        this(context, null);
    }

    public CircularSeekBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(8 * density);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(Color.parseColor("#85ffffff"));
        mProgressPaint.set(mRingPaint);
        mProgressPaint.setColor(Color.parseColor("#ff2fd864"));
        mKnobPaint.setColor(Color.WHITE);
    }

    public void setChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /**
     * Moves the knob to a step (held inside 0 to maxStep) without telling the listener.
     */
    public void setCurStep(int step) {
        mCurStep = Math.max(0, Math.min(mMaxStep, step));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRingPaint.getStrokeWidth() * 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        float sweep = SWEEP_ANGLE * mCurStep / mMaxStep;
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mRingPaint);
        canvas.drawArc(mOval, START_ANGLE, sweep, false, mProgressPaint);
        double knob = Math.toRadians(START_ANGLE + sweep);
        float radius = mOval.width() / 2;
        canvas.drawCircle((float) (mOval.centerX() + radius * Math.cos(knob)),
                (float) (mOval.centerY() + radius * Math.sin(knob)), mRingPaint.getStrokeWidth(), mKnobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mCurStep = stepAt(event.getX(), event.getY());
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChange(mMaxStep, (int) SWEEP_ANGLE, mCurStep);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mCurStep = stepAt(event.getX(), event.getY());
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChangeEnd(mMaxStep, (int) SWEEP_ANGLE, mCurStep);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The step at a touch point: its angle from the start of the ring; a touch in the open gap
     * goes to the nearer end.
     */
    private int stepAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        return (int) Math.round(fromStart / SWEEP_ANGLE * mMaxStep);
    }
}
