/*
 * Draws a circular temperature dial and turns drags along its ring into a set-temperature progress
 * value from 0 to 100. Progress 0 sits at the bottom of the circle and values increase clockwise.
 * The Celsius and Fahrenheit setters and the touch path all pass through setTemProgress, which
 * turns progress into the canvas angle, the marker position on radius banJing and the marker
 * rotation, then invalidates so onDraw paints the background, the arc from the indoor angle to the
 * set angle, and the marker. Indoor temperature uses the same mapping through setIndoorProgress
 * and fixes where the arc starts. Touch handling reads the shared Content.currstatus for power,
 * mode and unit, and powerOff uses a Handler to step the set value toward the indoor value.
 */
package com.branoro.ai.aircondition.view.ac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.air.ui.activity.AirConditionActivity;
import com.branoro.ai.aircondition.activities.BaseActivity;
import com.branoro.ai.aircondition.tools.DensityUtil;

public class CircularSeekBar extends View {

    /**
     * Receives progress updates: onTouchEvent passes isFromUser as false on each move, and true
     * once on release if a position was accepted during the gesture.
     */
    public interface OnSeekChangeListener {

        void onProgressChange(CircularSeekBar view, int oldProgress, int newProgress, boolean isFromUser);

    }

    private boolean isInFahrenheit; //是否是华氏度

    private OnSeekChangeListener mListener;

    private float mSetTemp;//设定的温度，进度值 介于0~100；

    private float mIndoorTemp; //室内温度，进度值 介于0~100；最小与最大值结果与mSetTemp一致；

    /**
     * Arc stroke width in pixels, 20dp from the constructors. onSizeChanged also subtracts it from
     * outerRadius and applies it to the paint, so setBarWidth has no effect until the next size
     * change.
     */
    private int barWidth;

    private Paint circleColor = new Paint();
    private Paint innerColor = new Paint();

    private Paint circleColor2 = new Paint();

    private float left, top, right, bottom;

    private float cx, cy;

    /**
     * Canvas angles in degrees, with 0 at three o'clock and increasing clockwise. startAngle marks
     * the indoor temperature and is wrapped to at most 360; angle marks the set temperature, is
     * not wrapped and can reach 387.
     */
    private float startAngle = 0, angle = 0;

    /**
     * The value -999 means no position yet: until a set temperature is applied, the marker is
     * drawn off screen, and onSizeChanged recomputes markPoint only once it differs from -999.
     */
    private float startPointX = -999, startPointY = -999;
    private float markPointX = -999, markPointY = -999;

    /**
     * Paints the arc stroke with the ac_circular_bar bitmap, clamped at its edges, instead of a
     * plain color.
     */
    BitmapShader shader;

    Canvas canvas;

    /**
     * Set-temperature progress rounded to an int; this is the value handed to the listener.
     */
    private int progress4Circle;

    private int oldProgress4Circle;

    /**
     * Pixel tolerance that moved adds outside outerRadius and subtracts inside innerRadius when it
     * decides whether a touch hits the ring.
     */
    private float adjustmentFactor = 100;

    /**
     * Set when setTemProgress accepts a position and cleared on ACTION_DOWN and ACTION_UP; it
     * decides whether a release reports a user change.
     */
    private boolean isMoved;

    private int maxProgress = 100;

    private int outerpx;
    private int outerpx2;
    /**
     * Radius on which the set marker's center travels: innerRadius plus 5dp. The indoor point uses
     * 3dp more.
     */
    private int banJing;

    private boolean shunshizhen;

    private Bitmap mBackground; //背景图

    private int progressPercent;//进度值

    private Bitmap progressMarkPressed;
    private Bitmap shinei_temp_zhizhen;

    private float outerRadius;
    private float innerRadius;

    private boolean IS_PRESSED = false;
    private boolean CALLED_FROM_ANGLE = false;
    private boolean SHOW_SEEKBAR = true;

    private RectF rect = new RectF();

    private RectF bgRect = new RectF();

    /**
     * Marker rotation in degrees, measured clockwise from twelve o'clock; indoorDegrees holds the
     * same kind of value for the indoor point.
     */
    private float degrees = 0.0f;
    private float indoorDegrees;


    private Context mContext;

    /**
     * Touches change the value only while this is true; setIsMove stores its argument here
     * unchanged.
     */
    private boolean isNotMove;

    /**
     * The -1 sizes are overwritten at once by initDrawable; onSizeChanged still checks for -1
     * before reading the bitmaps again.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColor2.setColor(Color.parseColor("#0070EB"));
        circleColor.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        this.mContext = context;
        shiNeiWidth = -1;
        shiNeiHeight = -1;
        kongZhiWidth = -1;
        kongZhiHeight = -1;
        initDrawable();
        // 圆形进度条宽度
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20f, context.getResources().getDisplayMetrics());

        Log.d("tag", String.valueOf(barWidth));
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleColor2.setColor(Color.parseColor("#0070EB"));
        circleColor.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        this.mContext = context;
        shiNeiWidth = -1;
        shiNeiHeight = -1;
        kongZhiWidth = -1;
        kongZhiHeight = -1;
        initDrawable();
        // 圆形进度条宽度
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20f, context.getResources().getDisplayMetrics());

        Log.d("tag", String.valueOf(barWidth));
    }

    /**
     * Runs the same setup as the other constructors, then stores shineiTemp in shinei_temp.
     */
    public CircularSeekBar(Context context, int shineiTemp) {
        super(context);
        circleColor2.setColor(Color.parseColor("#0070EB"));
        circleColor.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        this.mContext = context;
        shiNeiWidth = -1;
        shiNeiHeight = -1;
        kongZhiWidth = -1;
        kongZhiHeight = -1;
        initDrawable();
        // 圆形进度条宽度
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20f, context.getResources().getDisplayMetrics());

        Log.d("tag", String.valueOf(barWidth));
        shinei_temp = shineiTemp;
    }

    /**
     * Decodes the background, the marker, the indoor-pointer bitmap and the arc texture, and
     * caches the marker and pointer sizes that the position getters use to center them. It runs
     * from every constructor, so mBackground exists before onMeasure reads it.
     */
    public void initDrawable() {
        mBackground = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ac_circular_bar_bg);
        progressMarkPressed = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.ac_control_round_set);

        shinei_temp_zhizhen = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.home_regulation_select);

        Bitmap bit2 = BitmapFactory.decodeResource(getResources(), R.drawable.ac_circular_bar);
        shader = new BitmapShader(bit2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        shiNeiWidth = shinei_temp_zhizhen.getWidth();
        shiNeiHeight = shinei_temp_zhizhen.getHeight();
        kongZhiWidth = progressMarkPressed.getWidth();
        kongZhiHeight = progressMarkPressed.getHeight();
    }

    /**
     * Ignores the measure specs and takes a square of the background bitmap's smaller side; a 600
     * by 640 bitmap gives a 600 by 600 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mBackground.getWidth();
        int height = mBackground.getHeight();
        if (width < height) {
            setMeasuredDimension(width, width);
        } else {
            setMeasuredDimension(height, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, mContext.getResources().getDisplayMetrics());
        // cx is also the base of every radius below, which works because onMeasure keeps the view
        // square.
        cx = w / 2;
        cy = h / 2;

        // Example on a 600px view with outerpx 30px and barWidth 60px: cx 300, outerRadius 270,
        // innerRadius 210.
        outerRadius = cx - outerpx;
        innerRadius = outerRadius - barWidth;

        int padding1 = DensityUtil.dip2px(mContext, 6);

        // The arc's bounding rectangle sits 6dp outside innerRadius, and the barWidth stroke is
        // centered on that circle. The background is drawn a further 23.5dp out.
        left = cx - innerRadius - padding1;
        top = cy - innerRadius - padding1;
        right = cx + innerRadius + padding1;
        bottom = cy + innerRadius + padding1;
        rect.set(left, top, right, bottom);
        int padding2 = DensityUtil.dip2px(mContext, 23.5f);
        bgRect.set(left - padding2, top - padding2, right + padding2, bottom + padding2);

        if (shiNeiWidth == -1 && shiNeiHeight == -1) {
            shiNeiWidth = shinei_temp_zhizhen.getWidth();
            shiNeiHeight = shinei_temp_zhizhen.getHeight();
        }
        if (kongZhiWidth == -1 && kongZhiHeight == -1) {
            kongZhiWidth = progressMarkPressed.getWidth();
            kongZhiHeight = progressMarkPressed.getHeight();
        }
        outerpx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, mContext.getResources().getDisplayMetrics());

        banJing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, mContext.getResources().getDisplayMetrics()) + (int) innerRadius;
        circleColor.setStrokeWidth(barWidth);
        // Moves only a marker that has already been placed, keeping its angle, to the new center
        // and radius; the indoor point is not recomputed here.
        if (markPointX != -999) {
            markPointX = (float) (cx + banJing * Math.cos(Math.toRadians(angle)));
            markPointY = (float) (cy + banJing * Math.sin(Math.toRadians(angle)));
        }

    }

    private int shiNeiWidth;
    private int shiNeiHeight;
    private int kongZhiWidth;
    private int kongZhiHeight;

    private int shinei_temp; // 室内温度显示

    private float sX;

    private float sY;
    private float dx, dy, sdx, sdy;

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        // 绘制背景

        canvas.drawBitmap(mBackground, null, bgRect, null);


        // The sweep runs from the indoor angle to the set angle. A startAngle in (0, 90) means the
        // indoor point wrapped past 360, so 360 is subtracted. With startAngle 18 and angle 288
        // the sweep is -90, drawn counterclockwise from 18 back to 288; with startAngle 90 and
        // angle 288 it is a clockwise 198.
        if (shunshizhen) {
            if (0 < startAngle && startAngle < 90) {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, (angle - startAngle - 360), false, circleColor);
            } else {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, (angle - startAngle), false, circleColor);
            }

            Log.e("angle", "shunshizhen -----------");
            Log.e("angle", "startAngle=" + startAngle);
            Log.e("angle", "angle=" + angle);

            // innerColor is transparent by default, so this circle shows only after
            // setBackGroundColor.
            canvas.drawCircle(cx, cy, innerRadius, innerColor);


            // Positions go into fields just before each draw call, because the draw methods read
            // dx, dy, sdx and sdy rather than taking them as arguments.
            dx = getXFromAngle();
            dy = getYFromAngle();
            draw_shinei_zhizhen(canvas);

            sdx = getsXFromAngle();
            sdy = getsYFromAngle();
            drawMarkerAtProgress(canvas);
        } else {
            // Uses the same arc rule as the other branch; shunshizhen changes only the log text
            // here.
            if (0 < startAngle && startAngle < 90) {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, (angle - startAngle - 360), false, circleColor);
            } else {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, (angle - startAngle), false, circleColor);
            }
            Log.e("angle", "nishizhen -----------");
            Log.e("angle", "startAngle=" + startAngle);
            Log.e("angle", "angle=" + angle);
            canvas.drawCircle(cx, cy, innerRadius, innerColor);

            dx = getXFromAngle();
            dy = getYFromAngle();

            draw_shinei_zhizhen(canvas);

            sdx = getsXFromAngle();
            sdy = getsYFromAngle();
            drawMarkerAtProgress(canvas);
        }
        super.onDraw(canvas);
    }

    //按钮移动

    public void drawMarkerAtProgress(Canvas canvas) {
        // Translates the bitmap's top-left corner to (sdx, sdy), then rotates it by degrees about
        // its own center so the knob turns in place. At progress 0 the value of degrees is 180.
        Matrix matrix = new Matrix();
        matrix.setTranslate(sdx, sdy);
        matrix.preRotate(degrees, progressMarkPressed.getWidth() / 2.0f, progressMarkPressed.getHeight() / 2.0f);
        canvas.drawBitmap(progressMarkPressed, matrix, null);
        Log.i("OnDraw", "drawMarkerAtProgress: degrees=" + degrees + "sdx: " + sdx + " sdy: " + sdy);

    }

    public void draw_shinei_zhizhen(Canvas canvas) {
        // Builds the same translate-and-rotate matrix as the marker, using dx, dy and
        // indoorDegrees for the indoor pointer.
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        matrix.preRotate(indoorDegrees, shiNeiWidth / 2, shiNeiHeight / 2);
    }

    //内圆的按钮
    public float getXFromAngle() {
        // Subtracts half the pointer bitmap's size so the bitmap is centered on startPoint; the
        // integer division drops half a pixel for odd sizes.
        float xPosition = (startPointX - (shiNeiWidth / 2));
        return xPosition;
    }

    public float getYFromAngle() {
        float yPosition = (startPointY - (shiNeiHeight / 2));
        return yPosition;
    }

    //小圆的按钮
    public float getsXFromAngle() {

        // Subtracts half the marker bitmap's size so the marker is centered on markPoint.
        float xPosition = (markPointX - (kongZhiWidth / 2));
        return xPosition;
    }

    public float getsYFromAngle() {

        float yPosition = (markPointY - (kongZhiHeight / 2));
        return yPosition;
    }

    /**
     * Returns the unwrapped canvas angle of the set point, not a touch angle.
     */
    public float getAngle() {
        return angle;
    }


    /**
     * Takes a touch angle measured clockwise from twelve o'clock and shifts it by 180, so six
     * o'clock becomes 0. A touch at nine o'clock (270) becomes 90, which is progress 25 with
     * maxProgress 100.
     */
    public void setAngle(float pAngle) {
        Log.e("Tonch", "pAngle->" + pAngle);
        float newAngle;
        if (pAngle >= 180) {
            newAngle = pAngle - 180;
        } else {
            newAngle = pAngle + 180;
        }
        Log.e("Tonch", "pAngle->newAngle " + newAngle);

        // The *100/100 cancels out, so progress is newAngle/360 times maxProgress; setTemProgress
        // then converts it back to an angle on a 0 to 100 scale.
        float progress = ((newAngle / 360) * 100 / 100) * getMaxProgress();
        Log.e("Tonch", "progress =" + progress);
        setTemProgress(progress);
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress4Circle;
    }

    /**
     * Only stores the value; it neither redraws nor notifies the listener.
     */
    public void setProgress(int progress) {
        Log.e("testLog", "setProgress:" + progress);
        if (progress4Circle != progress) {
            progress4Circle = progress;
        }
    }


    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setcircleColor2BackgroundColor(int color) {
        circleColor2.setColor(color);
    }

    public void setBackGroundColor(int color) {
        innerColor.setColor(color);
    }

    /**
     * While the BitmapShader is set, which onDraw does before every arc, only this color's alpha
     * still shows.
     */
    public void setProgressColor(int color) {
        circleColor.setColor(color);
    }

    public void setSeebarOnClickListener(OnClickListener l) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("testLog", "touch");
        // Every event is consumed even when it is ignored, so touches never reach views behind the
        // dial. With the power off nothing changes.
        if ((Content.currstatus != null && Content.currstatus.powerStatus == 0)) {
            return true;
        }
        if ((Content.currstatus != null && Content.currstatus.mode == 5)) {
            ((BaseActivity) mContext).showOKDialog(mContext, R.string.TemperaturecanntbechangedunderFanmode);
            return true;
        }
        //切换当前的摄氏温度与华氏温度
        if (Content.currstatus != null && Content.currstatus.tempUnit == 1) {
            AirConditionActivity.circularSeekBarToSetTempUnit("℉");
        } else {
            AirConditionActivity.circularSeekBarToSetTempUnit("℃");
        }

        if (!isNotMove) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        //右下方的触摸点移到圆心水平线下方一点
        if (Content.currstatus != null && Content.currstatus.tempUnit == 0 && (x > cx) && (y > cy)) {
            y = cy + 1;
            Log.e("Touch", "C-----y=" + y);
        } else if (Content.currstatus != null && Content.currstatus.tempUnit == 1 && (x > cx) && (y > cy - cy * Math.sin(Math.toRadians(18)) - 2)) {
            y = cy + 1;
            Log.e("Touch", "F-----y=" + y);
        }
        // Down records the starting progress that later callbacks report as oldProgress, and
        // clears isMoved.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("Touch", "------ACTION_DOWN");
            oldProgress4Circle = getProgress();
            isMoved = false;
            moved(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.e("Touch", "------ACTION_MOVE");
            moved(x, y);

            // Called on every move, even when moved rejected the point, with isFromUser false.
            // mListener is dereferenced directly, so a listener must be set before dragging is
            // enabled.
            mListener.onProgressChange(this, oldProgress4Circle,
                    progress4Circle, false);
            Log.e("Touch", "------ACTION_MOVE progress4Circle = " + progress4Circle);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("Touch", "------ACTION_UP isMoved = " + isMoved);
            Log.e("Touch", "------ACTION_UP progress4Circle = " + progress4Circle);
            // Reports once with isFromUser true, only if setTemProgress accepted a position since
            // the down event.
            if (isMoved) {
                mListener.onProgressChange(this, oldProgress4Circle,
                        progress4Circle, true);
            }
            isMoved = false;
        }
        return true;
    }

    private boolean moved(float x, float y) {
        // Hit test against the ring widened by adjustmentFactor on both sides. With innerRadius
        // 210, outerRadius 270 and the default 100, distances between 110 and 370 are accepted;
        // any other distance returns false with no change.
        float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
        if (!(distance < (outerRadius + adjustmentFactor) && distance > (innerRadius - adjustmentFactor))) {
            return false;
        }
        IS_PRESSED = true;
        float tangle;
        //x,y的结果值为圆点的坐标值
        tangle = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360.0);

        //Keep us 0-359 degs
        tangle = (float) (tangle % 360.0);
        Log.e("Touch", "in moved x=" + x + ", y=" + y + "degrees=" + tangle);
        if (tangle < 0) {
            tangle += 2 * Math.PI;
        }
        // Rounded to whole degrees first, so progress moves in steps of 100/360.
        setAngle(Math.round(tangle));

        invalidate();
        return true;
    }


    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }


    public void ShowSeekBar() {
        SHOW_SEEKBAR = true;
    }

    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
    }

    /**
     * 15 °C maps to progress 0 and each degree adds 5, so 35 °C is 100 and 24 °C is 45.
     */
    public void setIndoorTempC(float tempCelsius) {
        setIndoorProgress((tempCelsius - 15) * 5);

    }

    /**
     * 58 °F maps to progress 0 and each degree adds 2.5, so 98 °F is 100.
     */
    public void setIndoorTempF(float tempFah) {
        setIndoorProgress((float) ((tempFah - 58) * 2.5));
    }

    private void setIndoorProgress(float progress) {

        // Uses the same mapping as the set point, with no range or jump checks: progress 80 gives
        // 288 + 90 = 378, wrapped to 18. Before onSizeChanged, cx and banJing are still 0.
        this.mIndoorTemp = progress;
        float degrees = progress * 360 / 100.0f;
        float newAngle = degrees + 90.000f;
        if (newAngle > 360) {
            newAngle = newAngle - 360;
        }
        double x = cx + (banJing + DensityUtil.dip2px(mContext, 3)) * Math.cos(Math.toRadians(newAngle));
        double y = cy + (banJing + DensityUtil.dip2px(mContext, 3)) * Math.sin(Math.toRadians(newAngle));
        this.startAngle = newAngle;

        float angle = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360.0);

        this.indoorDegrees = angle % 360;

        startPointX = (float) x;
        startPointY = (float) y;

        invalidate();

    }

    public void setCelsius(float tempCelsius, boolean cjEnable) {
        // cjEnable false skips the jump limit. The range check still applies, so only 16 °C up to
        // just under 31.5 °C (progress 5 to under 82.5) is accepted.
        setTemProgress((tempCelsius - 15) * 5, cjEnable);
    }

    public void setCelsius(float tempCelsius) {
        setCelsius(tempCelsius, true);
    }

    /**
     * Only affects the set-point branches in setTemProgress and setTemProgress4Powoff; touch
     * handling reads the unit from Content.currstatus.
     */
    public void setIsInFahrenheit(boolean isInFahrenheit) {
        this.isInFahrenheit = isInFahrenheit;
    }

    public void setFahrenheit(float tempFah, boolean cjEnable) {
        // The range check limits this to 60 °F up to just under 91 °F.
        setTemProgress((float) ((tempFah - 58) * 2.5), cjEnable);
    }

    public void setFahrenheit(float tempFah) {
        setFahrenheit(tempFah, true);
    }

    //此处的progress为setTemp，未算室内温度的最小，最大处理
    private void setTemProgress4Powoff(float progress) {

        // Unlike setTemProgress, there is no range or jump check, so the animation can place the
        // marker anywhere on the circle. In Fahrenheit the marker moves only while degrees is
        // below 261 (progress 72.5), but mSetTemp changes either way.
        this.mSetTemp = progress;

        float degrees = progress * 360 / 100.0f;

        float newAngle = degrees + 90.000f;

        double x = cx + (banJing) * Math.cos(Math.toRadians(newAngle));
        double y = cy + (banJing) * Math.sin(Math.toRadians(newAngle));

        this.angle = newAngle;

        float angle = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360.0);
        this.degrees = angle % 360;

        if (isInFahrenheit) {
            if (degrees < 261) {
                isMoved = true;
                setProgress(Math.round(mSetTemp));
                markPointX = (float) x;
                markPointY = (float) y;

                invalidate();
            }
        } else {
            isMoved = true;
            setProgress(Math.round(mSetTemp));
            markPointX = (float) x;
            markPointY = (float) y;

            invalidate();
        }
    }

    private void setTemProgress(float progress) {
        // The touch path goes through here and always applies the jump limit.
        setTemProgress(progress, true);
    }


    //此处的progress为setTemp
    private void setTemProgress(float progress, boolean cjEnable) {

        // Rejects jumps of 56 or more progress after truncation, so a drag cannot cross the bottom
        // of the dial: going from 80 to 20 (a difference of 60) is ignored. The check is skipped
        // while mSetTemp is exactly 0, its initial value.
        if (this.mSetTemp != 0 && cjEnable) {
            float du = Math.abs(this.mSetTemp - progress);
            if ((int) du > 55) {
                return;
            }
        }

        float degrees = progress * 360 / 100.0f;
        float newAngle = degrees + 90.000f;
        // Progress below 5, or 82.5 and above, is rejected before any state changes, which leaves
        // a dead zone across the bottom of the dial.
        if (degrees < 18 || degrees >= 297) {
            return;
        }

        this.mSetTemp = progress;

        // In canvas coordinates, newAngle 90 puts the point straight below the center at (cx, cy +
        // banJing).
        double x = cx + (banJing) * Math.cos(Math.toRadians(newAngle));
        double y = cy + (banJing) * Math.sin(Math.toRadians(newAngle));

        this.angle = newAngle;

        // Recomputes the clockwise-from-twelve angle for the marker rotation; it equals newAngle +
        // 90 modulo 360, so newAngle 180 gives 270.
        float angle = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360.0);
        this.degrees = angle % 360;

        Log.e("testLog", "newAngle:" + degrees);
        Log.e("testLog", "setTemProgress x=" + x + ", y=" + y + "degrees=" + this.degrees);

        if (degrees < 18 || degrees >= 297) {
            return;
        }

        if (isInFahrenheit) {
            if (degrees < 297) {
                isMoved = true;
                setProgress(Math.round(mSetTemp));
                markPointX = (float) x;
                markPointY = (float) y;

                invalidate();
            }
        } else {
            isMoved = true;
            setProgress(Math.round(mSetTemp));
            markPointX = (float) x;
            markPointY = (float) y;

            invalidate();
        }
    }

    /**
     * Passing true enables dragging; the value is stored in isNotMove unchanged.
     */
    public void setIsMove(boolean isMove) {
        this.isNotMove = isMove;
    }

    // 关机时设定温度逐步移向室内温度
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Each message moves mSetTemp at most 2.5 progress toward mIndoorTemp and schedules
            // the next step after 10 ms, stopping once the two are equal. From 60 to 50 this takes
            // four steps: 57.5, 55, 52.5, 50.
            if (msg.what == 0) {
                if (mIndoorTemp > mSetTemp) {
                    mSetTemp += mIndoorTemp - mSetTemp > 2.5 ? 2.5 : (mIndoorTemp - mSetTemp);
                    setTemProgress4Powoff(mSetTemp);
                    mHandler.sendEmptyMessageDelayed(0, 10);
                } else if (mIndoorTemp < mSetTemp) {
                    mSetTemp -= mSetTemp - mIndoorTemp > 2.5 ? 2.5 : (mSetTemp - mIndoorTemp);
                    setTemProgress4Powoff(mSetTemp);
                    mHandler.sendEmptyMessageDelayed(0, 10);
                } else {
                    mHandler.removeMessages(0);
                    invalidate();
                }
            }
        }
    };

    public void powerOff() {
        // Posts the first step at once; the Handler then reschedules itself until the set value
        // reaches mIndoorTemp.
        mHandler.sendEmptyMessage(0);
    }

}
