/*
 * Draws a round temperature dial and lets the user drag a set-point mark around it. A temperature
 * in °C or °F becomes a 0–100 progress value and then a canvas angle of 3.6 × progress + 90, so
 * progress 0 sits at 6 o'clock and values grow clockwise; each point on the ring is placed from
 * that angle. onDraw paints the background, a shaded arc from the indoor-temperature angle to the
 * set angle, and the rotated set mark. Touches pass through onTouchEvent and moved into setAngle
 * and setTemProgress, which update the shared angle, mark position and progress and report to the
 * listener. powerOff starts a Handler loop that walks the set point toward the indoor value.
 */
package com.branoro.air.ui.view;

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

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AirConditionActivity;
import com.branoro.air.ui.activity.base.BaseFragmentActivity;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.cons.Content;

/**
 * Points computed before the first onSizeChanged use a zero center and radius; onSizeChanged
 * re-places only the set mark, not the indoor pointer.
 */
public class CircularSeekBar extends View {
    private int shiNeiWidth,shiNeiHeight;
    private int kongZhiWidth,kongZhiHeight;
    private OnSeekChangeListener mListener;
    /**
     * Stored on the 0–100 progress scale, not in degrees, by setIndoorProgress; the power-off loop
     * moves mSetTemp toward it.
     */
    private float mIndoorTemp;//室内温度接受值
    /**
     * Same progress scale; a value of 0 turns off the jump check in setTemProgress.
     */
    private float mSetTemp;//设置温度接受值

    // Dimens
    private int barWidth;

    // Colors
    private Paint circleColor;//region圆形区域画笔，包括背景色
    /**
     * Fills the disc inside the ring; transparent until setBackGroundColor is called.
     */
    private Paint innerColor;//内环画笔
    private Paint circleColor2;

    /**
     * outerRadius is half the view width less 10dp; innerRadius is a further barWidth less.
     */
    private float outerRadius, innerRadius;//外环半径，内环半径

    // Cords
    private float cx, cy;//圆心坐标

    /**
     * Canvas angle of the indoor pointer, wrapped into the range up to 360; the shaded arc starts
     * here.
     */
    private float startAngle;

    // Our fore ground angle!
    private float angle = 0;

    private boolean shunshizhen;//获得当前是顺时针还是逆时针
    // Max
    private int maxProgress = 100;

    Canvas canvas;

    /**
     * -999 means a point not yet computed; onSizeChanged re-places the set mark only when
     * markPointX differs from it.
     */
    private float startPointX = -999;
    private float startPointY = -999;
    private float markPointX = -999;
    private float markPointY = -999;
    // Setup the adjustment
    private float adjustmentFactor = 100;

    private boolean IS_PRESSED = false;
    private boolean CALLED_FROM_ANGLE = false;
    private boolean SHOW_SEEKBAR = true;
    /**
     * Square at innerRadius + 6dp around the center; the progress arc is stroked along it.
     */
    private RectF rect = new RectF();
    /**
     * rect grown by 23.5dp on each side; the background bitmap is scaled into it and may reach
     * past the view edge.
     */
    private RectF bgRect = new RectF();
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Captured on ACTION_DOWN, so every listener call in one gesture reports the value from the
     * start of that gesture.
     */
    private int oldProgress4Circle;//圆圈位置变化前的位置
    private int progress4Circle;//圆圈变化后的位置
    private float sX; //控制针X坐标
    private float sY; //控制针Y坐标
    /**
     * Set by each accepted set-point change; ACTION_UP reports the final value only when it is
     * true, then clears it.
     */
    private boolean isMoved;
    private int progressPercent;
    private int outerpx;
    private int outerpx2;
    /**
     * innerRadius + 5dp; the set mark sits on this radius, the indoor pointer 3dp further out.
     */
    private int banJing;//曲线的半径
    /**
     * Set-mark rotation measured clockwise from 12 o'clock (atan2(dx, -dy)), unlike the canvas
     * angle, which starts at 3 o'clock.
     */
    private float degrees = 0;
    private float sdx;
    private float sdy;
    private float dx;
    private float dy;
    /**
     * Same 12 o'clock convention as degrees, for the indoor pointer.
     */
    private float indoorDegrees;//室内温度的角度
    private Bitmap shinei_temp_zhizhen;//室内温度背景图片
    private int shinei_temp;//室内温度
    private Context mContext;
    private Bitmap mBackground;
    private Bitmap progressMarkPressed;
    private boolean isInFahrenheit;//true华氏度，false摄氏度
    private Handler mHandler;
    /**
     * Touch drags are acted on only while this is true; setIsMove writes it.
     */
    private boolean isNotMove;//true可以移动，false不可移动
    /**
     * Built from ac_circular_bar with edges clamped; with no local matrix its pixels line up with
     * canvas coordinates from the view's top-left.
     */
    BitmapShader shader;

    /**
     * oldProgress is the value at ACTION_DOWN; isAdjust is false for each ACTION_MOVE and true
     * once on ACTION_UP after an accepted change.
     */
    public interface OnSeekChangeListener {
        void onProgressChange(CircularSeekBar view, int oldProgress, int newProgress, boolean isAdjust);
    }

    /**
     * Same setup as the inflation constructors, and it also keeps the shinei_temp argument in the
     * field of that name.
     */
    public CircularSeekBar(final Context context, int shinei_temp) {
        super(context);
        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#0070EB"));

        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#ffffff"));

        innerColor = new Paint();
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        // -1 is the "size unknown" value that onSizeChanged checks; initDrawable below overwrites
        // it with the real bitmap sizes.
        shiNeiWidth = kongZhiWidth = shiNeiHeight = kongZhiHeight = -1;


        // Power-off animation: each message moves mSetTemp toward mIndoorTemp by at most 2.5
        // progress units and posts itself again 10 ms later. For example, a set value of 50 and an
        // indoor value of 44 step to 47.5, 45 and 44; the next message finds them equal and stops.
        // The Handler runs on the looper of the thread that builds the view.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    if (mIndoorTemp > mSetTemp) {
                        mSetTemp += (mIndoorTemp - mSetTemp) > 2.5 ? 2.5 : mIndoorTemp - mSetTemp;
                        setTemProgress4PowerOff(mSetTemp);
                        mHandler.sendEmptyMessageDelayed(0, 10);
                    } else if (mIndoorTemp < mSetTemp) {
                        mSetTemp -= (mSetTemp - mIndoorTemp) > 2.5 ? 2.5 : mSetTemp - mIndoorTemp;
                        setTemProgress4PowerOff(mSetTemp);
                        mHandler.sendEmptyMessageDelayed(0, 10);
                    } else {
                        // Drops any other queued step, such as one from a repeated powerOff call,
                        // and redraws the final state.
                        mHandler.removeMessages(0);
                        invalidate();
                    }
                }
            }
        };
        mContext = context;
        initDrawable();
        // 20dp in pixels, the ring thickness; setBarWidth only changes the ring if it is called
        // before onSizeChanged, which derives innerRadius from it.
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Log.d("tag",barWidth+"");
        this.shinei_temp = shinei_temp;
    }

    /**
     * Inflation constructor with the same paints, power-off loop, bitmaps and bar width as the
     * others.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#0070EB"));

        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#ffffff"));

        innerColor = new Paint();
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        shiNeiWidth = kongZhiWidth = shiNeiHeight = kongZhiHeight = -1;


        // Same power-off loop as in the first constructor.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    if (mIndoorTemp > mSetTemp) {
                        mSetTemp += (mIndoorTemp - mSetTemp) > 2.5 ? 2.5 : mIndoorTemp - mSetTemp;
                        setTemProgress4PowerOff(mSetTemp);
                        mHandler.sendEmptyMessageDelayed(0, 10);
                    } else if (mIndoorTemp < mSetTemp) {
                        mSetTemp -= (mSetTemp - mIndoorTemp) > 2.5 ? 2.5 : mSetTemp - mIndoorTemp;
                        setTemProgress4PowerOff(mSetTemp);
                        mHandler.sendEmptyMessageDelayed(0, 10);
                    } else {
                        mHandler.removeMessages(0);
                        invalidate();
                    }
                }
            }
        };
        mContext = context;
        initDrawable();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Log.d("tag",barWidth+"");
    }

    /**
     * Styled inflation constructor; the setup matches the two-argument one.
     */
    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#0070EB"));

        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#ffffff"));

        innerColor = new Paint();
        innerColor.setColor(Color.TRANSPARENT);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor2.setAntiAlias(true);
        circleColor2.setStyle(Paint.Style.STROKE);
        shiNeiWidth = kongZhiWidth = shiNeiHeight = kongZhiHeight = -1;


        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    if (mIndoorTemp > mSetTemp) {
                        mSetTemp += (mIndoorTemp - mSetTemp) > 2.5 ? 2.5 : mIndoorTemp - mSetTemp;
                        setTemProgress4PowerOff(mSetTemp);
                        mHandler.sendEmptyMessageDelayed(0, 10);
                    } else if (mIndoorTemp < mSetTemp) {
                        mSetTemp -= (mSetTemp - mIndoorTemp) > 2.5 ? 2.5 : mSetTemp - mIndoorTemp;
                        setTemProgress4PowerOff(mSetTemp);
                        mHandler.sendEmptyMessageDelayed(0, 10);
                    } else {
                        mHandler.removeMessages(0);
                        invalidate();
                    }
                }
            }
        };
        mContext = context;
        initDrawable();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Log.d("tag",barWidth+"");
    }

    /**
     * Decodes the four bitmaps and records the pointer and mark sizes used to center them; it must
     * run before onMeasure, which reads mBackground.
     */
    public void initDrawable() {
        mBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ac_circular_bar_bg);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ac_control_round_set);
        shinei_temp_zhizhen = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.home_regulation_select);
        Bitmap shaderMap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ac_circular_bar);
        shader = new BitmapShader(shaderMap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shiNeiWidth=shinei_temp_zhizhen.getWidth();
        shiNeiHeight=shinei_temp_zhizhen.getHeight();
        kongZhiWidth=progressMarkPressed.getWidth();
        kongZhiHeight=progressMarkPressed.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the view is a square whose side is the smaller
        // dimension of the decoded background bitmap.
        int scaleX = mBackground.getWidth();
        int scaleY = mBackground.getHeight();
        //设置为正方形
        if (scaleX < scaleY) {
            setMeasuredDimension(scaleX, scaleX);
        } else {
            setMeasuredDimension(scaleY,scaleY);
        }

    }
    /**
     * The radii and rectangles depend on the final size; a mark set before layout is placed again
     * here from its stored angle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        // Example at density 2 with w = 600: cx 300, outerpx 20, outerRadius 280, barWidth 40,
        // innerRadius 240, banJing 250. cx and cy are integer halves, so an odd size loses half a
        // pixel.
        cx = w / 2;
        cy = h / 2;
        outerRadius = cx - outerpx;
        innerRadius = outerRadius - barWidth;
        int px1 = DensityUtil.dip2px(mContext, 6);
        left = cx - innerRadius - px1;
        right = cx + innerRadius + px1;
        top = cy - innerRadius - px1;
        bottom = cy + innerRadius + px1;
        rect.set(left, top, right, bottom);

        int px2 = DensityUtil.dip2px(mContext, 23.5f);
        bgRect.set(left - px2, top - px2, right + px2, bottom + px2);

        // Fallback for sizes still at -1; the constructors already filled them through
        // initDrawable.
        if(shiNeiWidth == -1 && shiNeiHeight == -1){
            shiNeiWidth = shinei_temp_zhizhen.getWidth();
            shiNeiHeight=shinei_temp_zhizhen.getHeight();
        }
        if(kongZhiWidth == -1&&kongZhiHeight == -1){
            kongZhiWidth = progressMarkPressed.getWidth();
            kongZhiHeight = progressMarkPressed.getHeight();
        }

        outerpx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        banJing =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics())+(int)innerRadius;
        circleColor.setStrokeWidth(barWidth);
        // Uses banJing, the set-mark radius, as setTemProgress does.
        if (markPointX != -999) {
            markPointX = (float) (cx + banJing * Math.cos(Math.toRadians(angle)));
            markPointY = (float) (cy + banJing * Math.sin(Math.toRadians(angle)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        canvas.drawBitmap(mBackground, null, bgRect, null);
        // Both branches draw the same way; shunshizhen changes only the log text.
        if(shunshizhen){
            // Draw the arc first
            if(0 < startAngle && startAngle < 90){
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, angle - startAngle - 360, false, circleColor);
            }else {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, angle - startAngle, false, circleColor);
            }
            Log.e("angle", "shunshizhen -----------");
            Log.e("angle", "startAngle="+startAngle);
            Log.e("angle", "angle="+angle);
            // Drawn over the inner part of the ring with innerColor, transparent by default.
            canvas.drawCircle(cx, cy, innerRadius, innerColor);
            // Positions are re-derived from startPoint and markPoint on each draw, so setters only
            // have to update those points and invalidate.
            dx = getXFromAngle();
            dy = getYFromAngle();
            draw_shinei_zhizhen(canvas);
            sdx = getsXFromAngle();
            sdy = getsYFromAngle();
            drawMarkerAtProgress(canvas);
        }else{
            if(0 < startAngle && startAngle < 90){
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, angle - startAngle - 360, false, circleColor);
            }else {
                circleColor.setShader(shader);
                canvas.drawArc(rect, startAngle, angle - startAngle, false, circleColor);
            }
            Log.e("angle", "nishizhen -----------");
            Log.e("angle", "startAngle="+startAngle);
            Log.e("angle", "angle="+angle);
            canvas.drawCircle(cx, cy, innerRadius, innerColor);
            dx = getXFromAngle();
            dy = getYFromAngle();
            draw_shinei_zhizhen(canvas);
            sdx = getsXFromAngle();
            sdy = getsYFromAngle();
            drawMarkerAtProgress(canvas);
        }

        super.onDraw(canvas);             //基类进行绘制
    }

    /*
     * Draw the progress mark
     */
    public void drawMarkerAtProgress(Canvas canvas) {
        // setTranslate puts the bitmap's top-left at (sdx, sdy); preRotate is applied before it
        // and turns the bitmap about its own center by degrees, so the mark turns in place as it
        // moves round the ring.
        Matrix matrix = new Matrix();
        matrix.setTranslate(sdx, sdy);
        matrix.preRotate(degrees,progressMarkPressed.getWidth()/2.0f,progressMarkPressed.getHeight()/2.0f);
        canvas.drawBitmap(progressMarkPressed,matrix, null);
        Log.i("OnDraw", "drawMarkerAtProgress: degrees="+degrees+"sdx: "+sdx+ " sdy: "+sdy);

    }


    public void draw_shinei_zhizhen(Canvas canvas){
        Matrix matrix = new Matrix();
        // Translate to the indoor pointer's top-left, with a rotation by indoorDegrees about the
        // image center applied first.
        matrix.setTranslate(dx, dy);
        // 指针中心所在点---图片中心
        matrix.preRotate(indoorDegrees,shiNeiWidth/2,shiNeiHeight/2);
    }

    /*
     * X of the indoor pointer image's top left corner
     */
    public float getXFromAngle() {
        // startPointX is the pointer's center, so half the integer width is taken off to get the
        // corner.
        float x = startPointX - (shiNeiWidth / 2);
        return x;
    }

    /*
     * Y of the indoor pointer image's top left corner
     */
    public float getYFromAngle() {
        float y = startPointY - (shiNeiHeight / 2);
        return y;
    }

    public float getsXFromAngle(){
        // markPointX is the mark's center; half the mark width is taken off, as for the indoor
        // pointer.
        return markPointX - (kongZhiWidth / 2);
    }

    public float getsYFromAngle(){
        return markPointY - (kongZhiHeight / 2);
    }
    public float getAngle() {
        return angle;

    }

    // Converts the touch angle (0 at the top) into a progress value
    public void setAngle(float touchAngle) {
        // Example: a touch at 9 o'clock gives 270, newAngle 90 and progress 25 with maxProgress
        // 100. setTemProgress turns that back into canvas angle 180, the same 9 o'clock point.
        Log.e("Tonch", "pAngle->" + touchAngle);
        float newAngle;
        if (touchAngle >= 180)
            newAngle = touchAngle - 180;
        else
            newAngle = touchAngle + 180;
        Log.e("Tonch", "pAngle->newAngle "+newAngle);
        // Reduces to newAngle / 360 × maxProgress, which setTemProgress then maps as if it were on
        // a 0–100 scale.
        float progress = (newAngle / 360F * 100F) / 100;
        progress = progress * getMaxProgress();
        Log.e("Tonch", "progress ="+ progress);
        setTemProgress(progress);

    }

    // Set the listener to know when the progress has changed
    public void setSeekBarChangeListener(OnSeekChangeListener l) {
        mListener = l;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return this.mListener;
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
     * Stores the value only; it neither redraws nor calls the listener.
     */
    public void setProgress(int progress) {
        Log.e("testLog","setProgress:"+progress);
        if (this.progress4Circle != progress) {
            this.progress4Circle = progress;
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

    public void setProgressColor(int progressColor) {
        circleColor.setColor(progressColor);
    }
    /*
     * Capture touch events (Up, move, and down) and move the slider
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two parallel paths read device state from Content, one for a connected unit and one for
        // virtual mode. Both return true for every event, so the view keeps the gesture even when
        // it ignores it.
        if(!Content.isVirtual){
            Log.d("testLog","touch");
            // Power status 0 swallows the touch silently; mode 5 shows a dialog instead of moving
            // the mark.
            if (Content.currstatus!=null&&Content.currstatus.powerStatus == 0) {
                return true;
            }else if (Content.currstatus!=null&&Content.currstatus.mode == 5) {
                ((BaseFragmentActivity)mContext).showOKDialog(mContext,mContext.getString(R.string.TemperaturecanntbechangedunderFanmode));
                return true;
            }
            // The activity's unit label is refreshed on every touch event, before the isNotMove
            // check.
            if(Content.currstatus!=null&&Content.currstatus.tempUnit == 1){
                AirConditionActivity.circularSeekBarToSetTempUnit("℉");
            }else{
                AirConditionActivity.circularSeekBarToSetTempUnit("℃");//非虚拟机运行
            }
            if (!isNotMove) {
                return true;
            }

            float x = event.getX();
            float y = event.getY();

            // Touches in the dead zone at the lower right are pinned to one pixel below center, so
            // the angle lands near 3 o'clock. That is progress 75, about 30 °C, and still inside
            // setTemProgress's range, so the mark stays at the scale's end instead of jumping. In
            // °F the zone also takes in a band up to cy·sin18° + 2 px above center.
            if(Content.currstatus!=null&&Content.currstatus.tempUnit == 0&&x>cx&&y>cy){
                y=cy+1;
                Log.e("Touch","C-----y="+y);
            }else if(Content.currstatus!=null&&Content.currstatus.tempUnit == 1&&x>cx&&y>(cy-cy*Math.sin(Math.toRadians(18))-2)){
                y=cy+1;
                Log.e("Touch","F-----y="+y);
            }
            Log.e("Touch","x="+x+", y="+y);

            // DOWN records the starting progress and clears isMoved before the first move, so a
            // tap alone can still set isMoved through an accepted change.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.e("Touch","------ACTION_DOWN");
                oldProgress4Circle = getProgress();
                isMoved = false;
                moved(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Log.e("Touch","------ACTION_MOVE");
                moved(x, y);
                // mListener is called without a null check, so a listener must be set before any
                // drag.
                mListener.onProgressChange(this, oldProgress4Circle, progress4Circle, false);
                Log.e("Touch","------ACTION_MOVE progress4Circle = "+progress4Circle);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.e("Touch","------ACTION_UP isMoved = "+isMoved);
                Log.e("Touch","------ACTION_UP progress4Circle = "+progress4Circle);

                if (isMoved){
                    mListener.onProgressChange(this, oldProgress4Circle, progress4Circle, true);
                }
                isMoved = false;
            }
        }else{
            if(!Content.isVirtual_power){
                return true;
            }else if (Content.isVirtual_mode == 4) {
                ((BaseFragmentActivity)mContext).showOKDialog(mContext,mContext.getString(R.string.TemperaturecanntbechangedunderFanmode));
                return true;
            }
            if(!isNotMove){
                return true;
            }

            float x = event.getX();
            float y = event.getY();

            // In °C the lower-right quarter is pinned just below center, as on the device path.
            if(!Content.isVirtual_fa&&x>cx&&y>cy){
                y=cy+1;
            }else if(Content.isVirtual_fa&&x>cx&&y>(cy-cy*Math.sin(Math.toRadians(18))-2)){
                y=(float) (cy-cx*Math.sin(Math.toRadians(18))-2);
            }
            Log.d("tag","x="+x+", y="+y);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isMoved = false;
                oldProgress4Circle = getProgress();
                moved(x, y);
                Log.e("Touch","------ACTION_DOWN progress4Circle = "+progress4Circle);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                moved(x, y);
                Log.e("Touch","------ACTION_MOVE progress4Circle = "+progress4Circle);
                // Same listener contract as the device path: old value from DOWN, isAdjust false
                // while dragging.
                mListener.onProgressChange(this, oldProgress4Circle, progress4Circle, false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (isMoved){
                    Log.e("Touch","------ACTION_UP progress4Circle = "+progress4Circle);
                    mListener.onProgressChange(this, oldProgress4Circle, progress4Circle, true);
                }
                isMoved = false;
            }
        }
        return true;
    }

    private boolean moved(float x, float y) {
        // Ring test: with the default factor of 100 px, a touch counts if it lies no more than 100
        // px outside the outer edge or inside the inner edge; other touches change nothing.
        float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
        if (distance < outerRadius + adjustmentFactor
                && distance > innerRadius - adjustmentFactor) {
            IS_PRESSED = true;
            // atan2(x - cx, cy - y) measures clockwise from 12 o'clock, so a touch straight right
            // of center gives 90. Adding 360 and taking % 360 puts it in [0, 360).
            float degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360);
            degrees = degrees % 360;
            Log.e("Touch","in moved x="+x+", y="+y+"degrees="+degrees);
            if (degrees < 0)
                degrees = (float) (2 * Math.PI + degrees);
            // Rounding to whole degrees makes progress move in steps of 1/3.6 with maxProgress
            // 100.
            setAngle(Math.round(degrees));
            invalidate();
            return true;
        }
        return false;
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float mTouchBorderAdjustment) {
        this.adjustmentFactor = mTouchBorderAdjustment;
    }

    public void ShowSeekBar() {
        SHOW_SEEKBAR = true;
    }

    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
    }

    public void setIndoorTempC(float tempC) {// 房间内温度设置指针
        // Example: 25 °C gives progress 50, which is canvas angle 270, 12 o'clock.
        float progress = (tempC - 15) * 5;
        setIndoorProgress(progress);
    }

    public void setIndoorTempF(float tempF) {// 房间内温度设置指针
        // Example: 77 °F gives progress 47.5.
        float progress = (float) ((tempF - 58) * 2.5);
        setIndoorProgress(progress);
    }

    private void setIndoorProgress(float progress) {
        this.mIndoorTemp = progress;
        // Example: progress 80 gives 288 + 90 = 378, wrapped to 18; onDraw's (0, 90) case handles
        // this wrapped start.
        progress = 360 * progress / 100;
        float newAngle = progress + 90;
        if (newAngle > 360) {
            newAngle = newAngle - 360;
        }
        // 3dp further out than the set mark's radius.
        double x = cx + Math.cos(Math.toRadians(newAngle)) * (banJing + DensityUtil.dip2px(mContext, 3));
        double y = cy + Math.sin(Math.toRadians(newAngle)) * (banJing + DensityUtil.dip2px(mContext, 3));
        // The arc's start follows the indoor pointer, so the shaded span runs from indoor to set
        // temperature.
        startAngle = newAngle;
        indoorDegrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360);
        indoorDegrees = indoorDegrees % 360;
        startPointX = (float) x;
        startPointY = (float) y;
        invalidate();
    }

    public void setCelsius(float value, boolean fromUser) {
        // Same progress scale as setIndoorTempC, so both marks share one angle mapping.
        float progress = (value - 15) * 5;
        setTemProgress(progress, fromUser);
    }

    public void setCelsius(float celsius) {// 控制圆盘上的提示针
        setCelsius(celsius, true);
    }

    public void setIsInFahrenheit(boolean b) {
        isInFahrenheit = b;
    }

    public void setFahrenheit(float value, boolean fromUser) {// 控制圆盘上的提示针
        float progress = (float) ((value - 58) * 2.5);
        setTemProgress(progress, fromUser);
    }

    public void setFahrenheit(float fahrenheit) {// 控制圆盘上的提示针
        setFahrenheit(fahrenheit, true);
    }

    private void setTemProgress4PowerOff(float progress) {
        // Unlike setTemProgress there is no jump or range check, so the animation can pass any
        // value. In °F the mark moves only while the swept angle is under 261, although angle and
        // degrees update regardless.
        this.mSetTemp = progress;
        progress = 360 * progress / 100;
        float newAngle = progress + 90;
        double x = cx + Math.cos(Math.toRadians(newAngle)) * banJing;
        double y = cy + Math.sin(Math.toRadians(newAngle)) * banJing;
        angle = newAngle;
        degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360);
        degrees = degrees % 360;
        if (isInFahrenheit) { //华摄
            if (progress < 290 - 29) {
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
        setTemProgress(progress, true);
    }
    private void setTemProgress(float progress, boolean fromUser) {
        // Ignores a user change of more than 55 progress units (11 °C), counted after truncation,
        // such as 20 to 80, so a drag cannot leap across the gap at the bottom. The check is
        // skipped while mSetTemp is 0 or fromUser is false.
        if (0 != mSetTemp && (int) Math.abs(mSetTemp - progress) > 11 * 5 && fromUser) {
            return;
        }
        float setTemp = progress;
        progress = 360 * progress / 100;
        float newAngle = progress + 90;
        // Only swept angles from 18 to under 297 are kept, which are canvas angles 108 to under
        // 387; a rejected value leaves mSetTemp and the mark untouched. In °C this spans 16 to 31:
        // 16 gives 5 and 18°, 31 gives 80 and 288°, and 32 gives 85 and 306, which is rejected. In
        // °F it spans 60 to 90.
        if (progress < 18||progress >= 297) {
            return;
        }
        this.mSetTemp = setTemp;
        double x = cx + Math.cos(Math.toRadians(newAngle)) * banJing;
        double y = cy + Math.sin(Math.toRadians(newAngle)) * banJing;
        angle = newAngle;
        degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360);
        degrees = degrees % 360;

        Log.e("testLog","newAngle:"+progress);
        Log.e("testLog","setTemProgress x="+x+", y="+y+"degrees="+degrees);

        // Repeats the range already enforced above; both unit branches then set progress, isMoved
        // and the mark point the same way.
        if(progress >= 18&&progress < 297) {
            if (isInFahrenheit) { //华摄
                if (progress < 297) {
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
    }
    /**
     * Passing true enables dragging; false makes onTouchEvent return before any move.
     */
    public void setIsMove(boolean b) {
        isNotMove=b;
    }

    /**
     * Starts the Handler loop, which redraws each step until mSetTemp equals mIndoorTemp.
     */
    public void powerOff() {
        mHandler.sendEmptyMessage(0);
    }

    public void setSeebarOnClickListener(OnClickListener onClickListener) {
        
    }


    
}
