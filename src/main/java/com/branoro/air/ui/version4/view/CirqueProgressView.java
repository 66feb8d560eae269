/*
 * Draws a 240-degree arc-shaped dial with a draggable knob and converts between the knob angle and
 * an integer progress value in a configurable range. onSizeChanged derives the centre, radius and
 * arc bounds from the view size, and onDraw paints the background track, the progress arc and the
 * knob from mCurrentAngle. A touch that starts on the knob makes later move events recompute
 * mCurrentAngle from the finger position, turn it into progress and notify the listener, with a
 * final callback on release. setProgress goes the other way, turning a value into an angle either
 * at once or through an animation.
 */
package com.branoro.air.ui.version4.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.BitmapUtils;
import com.branoro.air.ui.version4.view.utils.ChartUtils;
import com.branoro.air.ui.version4.view.utils.DensityUtils;

/**
 * 圆圈形进度条 温度调节圆圈
 */
public class CirqueProgressView extends View {

    /**
     * Fraction of the range from mMinProgress, as a value from 0 to 1.
     */
    private float mCurrentProgressPercent;
    // 总角度
    private float mTotalAngle = 240;
    //开始角度
    private float mStartAngle;
    //结束角度
    private float mEndAngle;
    //当前的角度
    private float mCurrentAngle = mStartAngle;
    //最大进度值
    private int mMaxProgress;
    //最小进度值
    private int mMinProgress;
    //当前进度值
    private int mCurrentProgress;
    //半径
    private int mRadius;
    // 中心点X坐标
    private int mCenterX;
    // 中心点Y坐标
    private int mCenterY;
    //线条的宽度
    private int mLineStrokeWidth;
    //圆圈背景的颜色
    private int mCirqueBgColor;
    // 中间的背景画笔
    private Paint mCircleBgPaint;
    // 模糊背景的画笔
    private Paint mBlurPaint;
    // 模糊半径
    private int mBlurMaskRadius;
    // 模糊颜色(画笔颜色)
    private int mBlurMaskColor;

    /**
     * Alpha for the blurred shadow paint, on the 0 to 255 scale.
     */
    private int mBlurMaskAlpha;
    // 圆圈背景的画笔
    private Paint mCirqueBgPaint;
    // 圆圈(前面的)的画笔
    private Paint mCirquePaint;
    // 圆圈的矩形
    private RectF mOval;
    // 圆圈的颜色数组
    private int[] mArcColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
    //上一次的角度
    private float lastAngle;
    /**
     * Quadrant (1 to 4, in screen orientation with y growing downward) of the previous touch;
     * updateCurrentAngle uses it to refuse jumps across the open gap at the bottom of the dial,
     * and 0 means no quadrant yet.
     */
    private int lastQuadrant = 1;
    //字的画笔
    private Paint mTextPaint;
    //字的颜色
    private int mTextColor;
    //字的内容
    private String mText;
    //拖动的按钮图片
    private Bitmap mDragBitmap;
    //绘制按钮图片的画笔
    private Paint mBitmapPaint;
    //按钮图片的范围
    private Rect mBitmapRect;
    //能够触摸的有效半径
    private int mMinValidateTouchArcRadius;
    /**
     * Together with the minimum, bounds the ring of distances from the view centre that isTouchArc
     * accepts; both are set in onSizeChanged.
     */
    private int mMaxValidateTouchArcRadius;
    /**
     * True only from an ACTION_DOWN that lands on the knob until the next ACTION_UP; move events
     * change the angle only while it is set.
     */
    private boolean mIsTouchOnArc;
    //进度值有变化的时候回调
    private OnCirqueProgressChangeListener mOnCirqueProgressChangeListener;
    private boolean mIsAnim;
    private Context mContext;

    public CirqueProgressView(Context context) {
        this(context, null);
    }

    public CirqueProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints are built before the styled attributes are read, so nothing in initParams or
     * initPaint may depend on the progress range.
     */
    public CirqueProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
        //初始化参数
        initParams();
        //初始化画笔
        initPaint();
        // Without layout attributes the range is 0 to 100 and animation is on.
        TypedArray typeArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.CirqueView, defStyleAttr, 0);
        mMinProgress = typeArray.getInteger(R.styleable.CirqueView_minProgress, 0);
        mMaxProgress = typeArray.getInteger(R.styleable.CirqueView_maxProgress, 100);
        mIsAnim = typeArray.getBoolean(R.styleable.CirqueView_isAnim, true);
        // recycle releases the TypedArray, so every value must be read before this call.
        typeArray.recycle();
    }

    private void initParams() {
        mLineStrokeWidth = DensityUtils.dip2px(mContext, 6);
        mBlurMaskRadius = DensityUtils.dip2px(mContext, 15);
        mBlurMaskColor = Color.DKGRAY;
        mStartAngle = 150;
        // Android measures arc angles clockwise from three o'clock, so the arc runs from 150 to
        // 390 (that is 30) degrees: from lower left over the top to lower right, leaving a
        // 120-degree gap at the bottom.
        mEndAngle = mStartAngle + mTotalAngle;
        mBlurMaskAlpha = 60;
        mTextColor = Color.parseColor("#d7000f");
        mCirqueBgColor = Color.parseColor("#4cffffff");
    }

    private void initPaint() {
        //设置该属性，阴影有效果，不然，阴影无效
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // 绘制中间的背景
        mCircleBgPaint = new Paint();
        mCircleBgPaint.setColor(Color.WHITE);
        mCircleBgPaint.setAntiAlias(true);
        // 绘制模糊背景
        mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlurPaint.setColor(mBlurMaskColor);
        // setAlpha must follow setColor, because setColor also replaces the alpha channel.
        mBlurPaint.setAlpha(mBlurMaskAlpha);
        mBlurPaint.setMaskFilter(new BlurMaskFilter(mBlurMaskRadius, BlurMaskFilter.Blur.NORMAL));
        mBlurPaint.setAntiAlias(true);
        // 绘制圆圈的背景
        mCirqueBgPaint = new Paint();
        mCirqueBgPaint.setStrokeWidth(DensityUtils.dip2px(mContext, mLineStrokeWidth));
        mCirqueBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirqueBgPaint.setColor(mCirqueBgColor);
        mCirqueBgPaint.setStyle(Paint.Style.STROKE);
        mCirqueBgPaint.setAntiAlias(true);
        // 绘制圆圈
        mCirquePaint = new Paint();
        mCirquePaint.setStrokeWidth(DensityUtils.dip2px(mContext, mLineStrokeWidth));
        mCirquePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirquePaint.setStyle(Paint.Style.STROKE);
        mCirquePaint.setDither(true);
        mCirquePaint.setAntiAlias(true);
        // 绘制文字
        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtils.dip2px(mContext, 30));
        // 绘制Bitmap（调节温度的拖动按钮）
        mBitmapPaint = new Paint();
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAntiAlias(true);
        mDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.ring_dot);
        // The knob is scaled to a 30dp square; its width sets the radius inset, the touch band
        // width and the knob hit radius.
        mDragBitmap = BitmapUtils.conversionBitmap(mDragBitmap, DensityUtils.dip2px(mContext, 30), DensityUtils.dip2px(mContext, 30));
        // The arc bounds stay empty until onSizeChanged fills them.
        mOval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: track first, then the progress arc over it, then the knob on top.
        super.onDraw(canvas);
        //绘制圆圈的背景
        drawCirqueBg(canvas);
        //绘制圆圈
        drawCirque(canvas);
        //绘制Bitmap（拖动按钮）
        drawDragBitmap(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parent on every event not to intercept, so a scrolling container does not take
        // over a drag along the arc.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public boolean isTouchOnArc() {
        return mIsTouchOnArc;
    }

    public void setTouchOnArc(boolean touchOnArc) {
        mIsTouchOnArc = touchOnArc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Only a press within half the knob width of the knob centre starts a drag;
                // returning false on ACTION_DOWN means the view receives no later events of this
                // gesture.
                if (isTouchPointer(x, y)) {
                    setTouchOnArc(true);
                    // setProgress moves the knob without updating these, so a new drag starts
                    // from the knob itself rather than from the previous drag.
                    lastQuadrant = 0;
                    lastAngle = mCurrentAngle;
                    // Moves the knob to the finger position and recomputes progress at once,
                    // without a listener callback.
                    updateCurrentAngle(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:

                // Each move while dragging recomputes angle and progress and reports the value,
                // even when it has not changed.
                if (isTouchOnArc()) {
                    updateCurrentAngle(x, y);
                    if (mOnCirqueProgressChangeListener != null) {
                        int progress = getCurrentProgress();
                        mOnCirqueProgressChangeListener.onChange(mMinProgress, mMaxProgress, progress);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                // ACTION_UP only arrives after a down that returned true, so onChangeEnd follows a
                // drag that started on the knob.
                setTouchOnArc(false);
                if (mOnCirqueProgressChangeListener != null) {
                    int progress = getCurrentProgress();
                    mOnCirqueProgressChangeListener.onChangeEnd(mMinProgress, mMaxProgress, progress);
                }
                break;
        }
        // Every handled event redraws, since the angle may have changed.
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置控件的准确宽高
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 控件的中点坐标
        mCenterX = w / 2;
        mCenterY = h / 2;
        // 半径
        int minR = Math.min(mCenterX, mCenterY);
        // The radius leaves room for half the stroke and half the knob so the knob stays inside
        // the view. Example: a 600 by 600 px view with an 18 px stroke and a 90 px knob gives minR
        // 300 and radius 300 - 9 - 45 = 246.
        mRadius = minR - mLineStrokeWidth / 2 - mDragBitmap.getWidth() / 2;
        //初始化圆圈的矩形
        mOval.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        //设置按钮图片的坐标
        int bitmapLeft = minR - mRadius - mDragBitmap.getWidth() / 2;
        int bitmapTop = minR - mDragBitmap.getHeight() / 2;
        mBitmapRect = new Rect(bitmapLeft, bitmapTop, bitmapLeft + mDragBitmap.getWidth(), bitmapTop + mDragBitmap.getHeight());
        //初始化线条颜色渐变器
        SweepGradient mSweepGradient = new SweepGradient(mCenterX, mCenterY, mArcColors, null);
        // The sweep gradient is centred on the dial, so it is rebuilt whenever the size changes.
        mCirquePaint.setShader(mSweepGradient);
        //设置触摸的有效区域
        mMinValidateTouchArcRadius = (int) (mRadius - mDragBitmap.getWidth() / 2 * 1.5f);
        mMaxValidateTouchArcRadius = (int) (mRadius + mDragBitmap.getWidth() / 2 * 1.5f);

    }

    /**
     * 绘制模糊的背景
     *
     * @param canvas
     */
    private void drawBlurBg(Canvas canvas) {
        canvas.drawCircle(mCenterX, mCenterY, mRadius + DensityUtils.dip2px(mContext, 5), mBlurPaint);
    }

    /**
     * 绘制中心的背景
     *
     * @param canvas
     */
    private void drawCircleBg(Canvas canvas) {
        canvas.drawCircle(mCenterX, getHeight() / 2, mRadius, mCircleBgPaint);
    }

    /**
     * 绘制圆圈的背景
     *
     * @param canvas
     */
    private void drawCirqueBg(Canvas canvas) {
        // The whole track is drawn as an open arc, with no lines to the centre, across all 240
        // degrees regardless of progress.
        canvas.drawArc(mOval, mStartAngle, mTotalAngle, false, mCirqueBgPaint);
    }

    /**
     * 绘制圆圈
     *
     * @param canvas
     */
    private void drawCirque(Canvas canvas) {
        // The progress arc sweeps mCurrentAngle degrees clockwise from mStartAngle; at zero sweep
        // nothing is drawn.
        if (mCurrentAngle != 0) {
            canvas.drawArc(mOval, mStartAngle, mCurrentAngle, false, mCirquePaint);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        int total = mMaxProgress - mMinProgress;
        mCurrentProgress = Math.round(mCurrentAngle / (360.0f / total)) + mMinProgress;
        mCurrentProgressPercent = mCurrentProgress / (1.0f * (mMaxProgress - mMinProgress));//百分比
        mText = mCurrentProgress + "℃";
        // The label is centred horizontally by subtracting half its measured width, with its
        // baseline 5dp above the vertical centre.
        canvas.drawText(mText, getWidth() / 2 - mTextPaint.measureText(mText) / 2.0f, getHeight() / 2 - DensityUtils.dip2px(mContext, 5), mTextPaint);
    }

    /**
     * 绘制Bitmap
     *
     * @param canvas
     */
    private void drawDragBitmap(Canvas canvas) {
        // The knob is centred on the point ChartUtils.calcArcEndPointXY returns for the current
        // sweep; isTouchPointer uses the same call, so what is drawn and what can be grabbed
        // match.
        PointF mEndPoint = ChartUtils.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        int bitmapLeft = (int) mEndPoint.x - mDragBitmap.getWidth() / 2;
        int bitmapTop = (int) mEndPoint.y - mDragBitmap.getHeight() / 2;
        canvas.drawBitmap(mDragBitmap, bitmapLeft, bitmapTop, mBitmapPaint);
    }

    /**
     * 重新设置控件的宽高
     *
     * @param measureSpec
     * @return
     */
    private int measure(int measureSpec) {
        // EXACTLY uses the given size; otherwise the default is 200dp, capped by the given size
        // under AT_MOST and used as is under UNSPECIFIED. Example: wrap_content in a 150dp parent
        // yields 150dp.
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            // match_parent或者固定值
            result = size;
        } else {// wrap_content
            //默认值
            result = DensityUtils.dip2px(mContext, 200);
            if (mode == MeasureSpec.AT_MOST) {
                // 取最大值
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * 根据点击的坐标更新当前的角度
     *
     * @param x
     * @param y
     */
    private void updateCurrentAngle(float x, float y) {
        // Offsets from the centre in screen coordinates, where y grows downward, so negative y is
        // above the centre.
        float luckdrawX = x - mCenterX;
        float luckdrawY = y - mCenterY;
        //第一象限
        if (luckdrawX >= 0 && luckdrawY <= 0 && lastQuadrant != 3 && lastAngle > 0) {
            // Upper right: atan(dx / -dy) is the angle from straight up toward the right, and
            // adding 270 gives the Android angle, truncated to whole degrees by the cast. Example:
            // straight up gives 0 + 270 - 150 = 120, the middle of the arc. Skipped right after a
            // lower-left touch or while the previous angle is 0, which keeps the knob from leaping
            // from the start of the arc to its upper half.
            mCurrentAngle = (int) Math.toDegrees(Math.atan(luckdrawX / (luckdrawY * (-1)))) + 90 + 180 - mStartAngle;
            lastQuadrant = 1;
        }
        //第二象限
        if (luckdrawX <= 0 && luckdrawY <= 0) {
            // Upper left: the angle above the left horizontal plus 180. Example: straight left
            // gives 0 + 180 - 150 = 30. Dividing by a zero float yields infinity and atan of that
            // is 90 degrees, so points on an axis still map; as the checks are separate ifs, such
            // a point can match two blocks, and the later one wins with the same angle.
            mCurrentAngle = (int) Math.toDegrees(Math.atan((luckdrawY * (-1)) / (luckdrawX * (-1)))) + 180 - mStartAngle;
            lastQuadrant = 2;
        }
        //第三象限
        if (luckdrawX <= 0 && luckdrawY >= 0 && lastQuadrant != 4) {
            // Lower left: the angle from straight down toward the left plus 90, which falls below
            // 150 for points more than 30 degrees below the left horizontal and is then clamped to
            // 0. Example: 45 degrees down-left gives 45 + 90 - 150 = -15, clamped to 0. Skipped
            // right after a lower-right touch.
            mCurrentAngle = (int) Math.toDegrees(Math.atan((luckdrawX * (-1)) / luckdrawY)) + 270 - 180 - mStartAngle;
            lastQuadrant = 3;
        }
        //第四象限
        if (luckdrawX >= 0 && luckdrawY >= 0 && lastQuadrant != 2 && lastQuadrant != 3 && lastAngle < 359) {
            // Lower right: atan(dy / dx) is the angle below the right horizontal, and adding 360
            // puts it past the arc's start. Example: 30 degrees below gives 30 + 360 - 150 = 240,
            // the arc's end; steeper points exceed it and are clamped. Skipped right after an
            // upper-left or lower-left touch.
            mCurrentAngle = (int) Math.toDegrees(Math.atan((luckdrawY) / luckdrawX)) + 180 + 180 - mStartAngle;
            lastQuadrant = 4;
        }
        //滑过头了
        if (mCurrentAngle > mTotalAngle) {
            // Clamping keeps the sweep within 0 to 240, which also covers touches in the gap at
            // the bottom.
            mCurrentAngle = mTotalAngle;
        }//还没开始滑动
        else if (mCurrentAngle < 0) {
            mCurrentAngle = 0;
        }
        //在这里更新进度值
        updateProgress();
        // The clamped angle becomes lastAngle for the next move's quadrant checks.
        lastAngle = mCurrentAngle;
    }

    /**
     * 判断是否触摸到了Arc
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchArc(float x, float y) {
        double radius = getTouchRadius(x, y);
        // True when the touch lies in the band between the two radii set in onSizeChanged.
        return radius >= mMinValidateTouchArcRadius && radius <= mMaxValidateTouchArcRadius;
    }

    /**
     * 判断是否点中了拖动按钮
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchPointer(float x, float y) {
        double radius = getPointRadius(ChartUtils.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle), x, y);
        // The hit radius is half the knob width in whole pixels, 45 for a 90 px knob.
        if (radius <= mDragBitmap.getWidth() / 2) {
            return true;
        } else {
            return false;
        }
    }

    private double getPointRadius(PointF mEndPoint, float x, float y) {
        float luckdrawX = x;
        float luckdrawY = y;
        return Math.hypot(luckdrawX - mEndPoint.x, luckdrawY - mEndPoint.y);
    }

    private double getTouchRadius(float x, float y) {
        // Distance from the view centre; getWidth() / 2 matches mCenterX after onSizeChanged.
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }

    /***************************************************************************************************************************************
     * 下面是对外的一些方法
     */

    /**
     * 设置进度值
     *
     * @param progress
     */
    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    /**
     * 是否需要动画 设置进度值
     *
     * @param progress
     * @param isAnim
     */
    public void setProgress(int progress, boolean isAnim) {
        // Out-of-range values are clamped to the range before the angle is derived.
        if (progress < mMinProgress) {
            progress = mMinProgress;
        }
        if (progress > mMaxProgress) {
            progress = mMaxProgress;
        }
        mCurrentProgress = progress;
        // Linear map from the range onto 0 to 240 degrees. Example: range 16 to 30 and progress 23
        // give 7 / 14 * 240 = 120, the top of the dial.
        float angle = (progress - mMinProgress) / (float) (mMaxProgress - mMinProgress) * mTotalAngle;
        if (isAnim) {
            // The animation rewrites mCurrentAngle on each frame; no listener is called in either
            // branch.
            startAnim(angle);
        } else {
            mCurrentAngle = angle;
            // postInvalidate lets the redraw be requested from any thread.
            postInvalidate();
        }
    }

    /**
     * 获取当前进度值
     *
     * @return
     */
    public int getCurrentProgress() {
        return mCurrentProgress;

    }

    public float getProgressPercent() {
        return mCurrentProgressPercent;
    }

    /**
     * 开始动画 使角度变化平滑
     *
     * @param angle
     */
    private void startAnim(float angle) {
        // Each run starts from a zero sweep, so the arc grows from its start to the target over
        // 1.5 seconds, easing in and out.
        ValueAnimator progressAnimUp = ValueAnimator.ofFloat(0, angle);
        progressAnimUp.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimUp.setDuration(1500);
        progressAnimUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAngle = (float) animation.getAnimatedValue();
                CirqueProgressView.this.postInvalidate();
            }
        });
        progressAnimUp.start();
    }

    /**
     * 是否需要动画
     *
     * @param isAnim
     */
    public void setIsAnim(boolean isAnim) {
        mIsAnim = isAnim;
    }

    /**
     * 设置进度范围
     *
     * @param minProgress
     * @param maxProgress
     */
    public void setProgressRange(int minProgress, int maxProgress) {
        // Rejecting equal or reversed bounds keeps max - min positive, which updateProgress and
        // setProgress divide by.
        if (minProgress >= maxProgress) {
            throw new RuntimeException("progress range anomaly");
        }
        mMinProgress = minProgress;
        mMaxProgress = maxProgress;
    }

    /**
     * 设置进度改变的监听
     *
     * @param onCirqueProgressChangeListener
     */
    public void setOnCirqueProgressChangeListener(OnCirqueProgressChangeListener onCirqueProgressChangeListener) {
        mOnCirqueProgressChangeListener = onCirqueProgressChangeListener;
    }

    private void updateProgress() {
        int total = mMaxProgress - mMinProgress;
        // Inverse of setProgress: angle divided by degrees per step, rounded, plus the minimum.
        // Example: range 16 to 30 and angle 120 give 120 / (240 / 14) = 7, so progress 23 and a
        // percent of 7 / 14 = 0.5.
        mCurrentProgress = Math.round(mCurrentAngle / (mTotalAngle / total)) + mMinProgress;
        mCurrentProgressPercent = (mCurrentProgress - mMinProgress) / (1.0f * (mMaxProgress - mMinProgress));//百分比
    }

    /**
     * Both callbacks receive the range with the value; onChange fires on each drag move and
     * onChangeEnd on release.
     */
    public interface OnCirqueProgressChangeListener {
        void onChange(int mMinProgress, int mMaxProgress, int currentProgress);

        void onChangeEnd(int mMinProgress, int mMaxProgress, int currentProgress);
    }

}
