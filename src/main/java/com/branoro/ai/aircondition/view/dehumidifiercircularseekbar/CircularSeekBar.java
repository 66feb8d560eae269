/*
 * Draws a touch-driven circular seek bar: a stroked ring with an arc that starts at startAngle and
 * sweeps angle degrees clockwise, a background bitmap, a rotated marker bitmap at the end of the
 * sweep and a second bitmap at the start point. setInDoorValue turns a 0–100 value into
 * startAngle, and onMeasure derives the centre, the radii and the bitmap positions. onTouchEvent
 * and the seekTo* methods change angle, which setAngle, doProgress and the Handler convert into a
 * 0..maxProgress progress reported to the OnSeekChangeListener. The Handler handles four message
 * kinds that step or set angle and reschedule themselves until a target is reached. These share
 * angle, markerAngle, doAngle and isshunshizhen with the touch code, and isshunshizhen picks the
 * paints onDraw uses and how the seekTo0 animation runs.
 */
package com.branoro.ai.aircondition.view.dehumidifiercircularseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.inventor.R;

/**
 * All angles here are Canvas angles: degrees clockwise from the positive x axis (3 o'clock), the
 * convention drawArc uses and the touch code converts into.
 */
public class CircularSeekBar extends View {

    /**
     * circleColor and circleRing are drawn when isshunshizhen is true, and circleColor2 and
     * circleRing2 when it is false; the constructors and both power colour setters give the two
     * pairs the same two colours in swapped roles.
     */
    private Paint circleColor;
    private Paint circleRing;
    private Paint circleColor2;
    private Paint circleRing2;
    /**
     * Direction flag; it decides which paint pair onDraw uses and whether seekTo0 winds angle down
     * to 0 or up to 360.
     */
    private boolean isshunshizhen = true;
    private OnSeekChangeListener mListener;
    /**
     * Sweep of the arc in degrees, measured clockwise from startAngle; the handler clamps it to
     * 0..360 and setAngle yields values in 0..360.
     */
    private int angle = 0;
    /**
     * Canvas angle where the sweep begins; it is set only through setInDoorValue.
     */
    private int startAngle;
    private int maxProgress = 100;
    /**
     * Last value passed to the listener: round(angle / 360 * maxProgress).
     */
    private int progress;
    /**
     * True from a touch down or move until the next up; it selects progressMarkPressed when the
     * marker is drawn.
     */
    private boolean IS_PRESSED = false;
    /**
     * Touches closer to the centre than innerRadius are ignored; outerRadius is the radius of the
     * ring, the arc and every computed bitmap position.
     */
    private float innerRadius;
    private float outerRadius;
    private float cx;
    private float cy;
    private RectF rect;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float startPointX;
    private float startPointY;
    private int width;
    private int height;
    private Bitmap progressMark;
    private Bitmap progressMarkPressed;
    private float dx;
    private float dy;
    /**
     * Centre of the marker bitmap on the ring; it is set by touches, by the handler steps and by
     * the first measure.
     */
    private float markPointX;
    private float markPointY;

    float inDoorBitmapdx;
    float inDoorBitmapdy;
    /**
     * Centre of indoorbitmap on the ring at indoorvalueangle; it is recomputed only in onMeasure.
     */
    private float startPointX_indoor;
    private float startPointY_indoor;


    private Bitmap circularbackground;
    private Bitmap indoorbitmap;
    float degrees = 0;
    /**
     * Lets onMeasure place the marker at the start point only once, so later measure passes do not
     * move a marker already placed by a touch or an animation.
     */
    private boolean isFirst = true;
    private Context mContext;
    /**
     * Stroke width shared by all four paints: 22dp converted to pixels.
     */
    private float circlewith;
    /**
     * Value on a 0..100 scale; the constructors set 30, but indoorvalueangle stays 0 until
     * setInDoorValue runs.
     */
    int indoorvalue;
    int indoorvalueangle;
    /**
     * Last committed sweep, set by setAngle and at the end of a seekToByAnim animation; seekTo1
     * animates back to it and seekTo0 reads it to pick its end state.
     */
    private int markerAngle;
    private Handler mHandler;
    /**
     * When false, onTouchEvent consumes every event without changing anything.
     */
    boolean isPowerOn = true;
    /**
     * Passed as fromUser to setAngle: false while the finger is down or moving, true on ACTION_UP.
     */
    boolean up = false;
    /**
     * -99 is a sentinel for "no accepted touch yet"; setAngle returns early on it.
     */
    private float lastTouchDegrees = -99;


    /**
     * Builds the paints and the Handler that runs the seek animations; the bitmaps and the
     * geometry are set up later, in onMeasure.
     */
    public CircularSeekBar(Context context) {
        super(context);
        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing = new Paint();
        circleRing.setColor(Color.parseColor("#ff2fd864"));
        circleColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        // 22dp in pixels, so the ring keeps the same physical thickness on every screen density.
        circlewith = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        circleColor.setStrokeWidth(circlewith);
        circleRing.setStrokeWidth(circlewith);
        circleColor.setStyle(Paint.Style.STROKE);
        circleRing.setStyle(Paint.Style.STROKE);

        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#ff2fd864"));
        circleRing2 = new Paint();
        circleRing2.setColor(Color.parseColor("#85ffffff"));
        circleRing2.setAntiAlias(true);
        circleRing2.setAntiAlias(true);
        circleColor2.setStrokeWidth(circlewith);
        circleRing2.setStrokeWidth(circlewith);
        circleColor2.setStyle(Paint.Style.STROKE);
        circleRing2.setStyle(Paint.Style.STROKE);

        // Default scale value; indoorvalueangle and startAngle are not derived from it until
        // setInDoorValue is called.
        indoorvalue = 30;
        // A Handler built with no arguments binds to the looper of the constructing thread,
        // normally the UI thread, so every step below runs there and can call invalidate directly.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // what 0 comes from seekTo0, 1 from seekTo1, 2 from seekToByAnim and 3 from
                // seekToByNoAnim.
                switch (msg.what){
                    case 0:
                        if (isshunshizhen){
                            //对应视觉逆时针
                            if (angle!=0){
                                // Steps of 5 degrees, each message posted with a 1 ms delay; the
                                // clamp keeps an angle of 3 from going to -2. Example: starting
                                // from 250, angle reaches 0 after 50 steps.
                                angle-=5;
                                if (angle<0)angle=0;
                                // Marker centre at Canvas angle startAngle + angle: sin(a + 90)
                                // equals cos(a) and -cos(a + 90) equals sin(a), so the point is
                                // (cx + r·cos a, cy + r·sin a).
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                // Each step schedules the next one; the chain stops only in the
                                // else branch.
                                mHandler.sendEmptyMessageDelayed(0,1);
                                invalidate();
                            }else {
                                // The end state depends on markerAngle, not on the direction just
                                // run. Above 180 it becomes angle 360 with the flag false,
                                // otherwise angle 0 with the flag true. onDraw paints each of
                                // these states as a full ring in a single paint, and they report
                                // maxProgress or 0.
                                if (markerAngle > 180) {
                                    angle = 360;
                                    isshunshizhen = false;
                                } else {
                                    angle = 0;
                                    isshunshizhen = true;
                                }
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                // removeMessages also drops a second chain started by calling
                                // seekTo0 twice, so only one run finishes.
                                mHandler.removeMessages(0);
                                invalidate();
                            }

                        }else {
                            //对应视觉顺时针
                            if (angle!=360){
                                // Mirror of the branch above: climbs by 5 toward 360, clamped at
                                // 360.
                                angle+=5;
                                if (angle>360)angle=360;
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(0,1);
                                invalidate();
                            }else {
                                if (markerAngle > 180) {
                                    angle = 360;
                                    isshunshizhen = false;
                                } else {
                                    angle = 0;
                                    isshunshizhen = true;
                                }
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(0);
                                invalidate();
                            }
                        }
                        break;
                    // Moves 1 degree per message toward markerAngle in both flag states; the flag
                    // only changes how onDraw paints the path. Example: from angle 0 with
                    // markerAngle 72, it takes 72 steps.
                    case 1:
                        if (isshunshizhen){
                            //对应视觉逆时针
                            if (angle!=markerAngle){
                                if (markerAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(1,1);
                                invalidate();
                            }else {
                                // Target reached: report once more with fromUser false and stop
                                // the chain.
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(1);
                                invalidate();
                            }
                        }else {
                            //对应视觉顺时针
                            if (angle!=markerAngle){
                                if (markerAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(1,1);
                                invalidate();
                            }else {
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(1);
                                invalidate();
                            }
                        }
                        break;
                    // Same 1-degree stepping, toward doAngle; every intermediate report uses
                    // fromUser false.
                    case 2:
                        if (isshunshizhen){
                            //对应视觉逆时针
                            if (angle!=doAngle){
                                if (doAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(2,1);
                                invalidate();
                            }else {
                                // Arrival commits the target as markerAngle and is the only report
                                // of this animation with fromUser true.
                                markerAngle = angle;
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), true);
                                mHandler.removeMessages(2);
                                invalidate();
                            }
                        }else {
                            //对应视觉顺时针
                            if (angle!=doAngle){
                                if (doAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(2,1);
                                invalidate();
                            }else {
                                markerAngle = angle;
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), true);
                                mHandler.removeMessages(2);
                                invalidate();
                            }
                        }
                        break;
                    // Jumps straight to doAngle with a single report using fromUser false; unlike
                    // case 2, markerAngle is left unchanged.
                    case 3:
                        if (isshunshizhen){
                            angle = doAngle;
                            markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                            markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                            float p = (float) angle / 360 * maxProgress;
                            doProgress(Math.round(p), false);
                            invalidate();
                        }else {
                            angle = doAngle;
                            markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                            markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                            float p = (float) angle / 360 * maxProgress;
                            doProgress(Math.round(p), false);
                            invalidate();
                        }

                        break;
                }
            }
        };
        mContext = context;
    }


    /**
     * Same setup as the one-argument constructor; this is the signature layout inflation calls,
     * and attrs is only passed on to View.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing = new Paint();
        circleRing.setColor(Color.parseColor("#ff2fd864"));
        circleColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circlewith = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        circleColor.setStrokeWidth(circlewith);
        circleRing.setStrokeWidth(circlewith);
        circleColor.setStyle(Paint.Style.STROKE);
        circleRing.setStyle(Paint.Style.STROKE);

        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#ff2fd864"));
        circleRing2 = new Paint();
        circleRing2.setColor(Color.parseColor("#85ffffff"));
        circleRing2.setAntiAlias(true);
        circleRing2.setAntiAlias(true);
        circleColor2.setStrokeWidth(circlewith);
        circleRing2.setStrokeWidth(circlewith);
        circleColor2.setStyle(Paint.Style.STROKE);
        circleRing2.setStyle(Paint.Style.STROKE);

        indoorvalue = 30;
        // Message handling identical to the Handler in the other constructor; a change to one has
        // to be made to both.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        if (isshunshizhen){
                            //对应视觉逆时针
                            if (angle!=0){
                                angle-=5;
                                if (angle<0)angle=0;
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(0,1);
                                invalidate();
                            }else {
                                if (markerAngle > 180) {
                                    angle = 360;
                                    isshunshizhen = false;
                                } else {
                                    angle = 0;
                                    isshunshizhen = true;
                                }
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(0);
                                invalidate();
                            }

                        }else {
                            //对应视觉顺时针
                            if (angle!=360){
                                angle+=5;
                                if (angle>360)angle=360;
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(0,1);
                                invalidate();
                            }else {
                                if (markerAngle > 180) {
                                    angle = 360;
                                    isshunshizhen = false;
                                } else {
                                    angle = 0;
                                    isshunshizhen = true;
                                }
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(0);
                                invalidate();
                            }
                        }
                        break;
                    case 1:
                        if (isshunshizhen){
                            //对应视觉逆时针
                            if (angle!=markerAngle){
                                if (markerAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(1,1);
                                invalidate();
                            }else {
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(1);
                                invalidate();
                            }
                        }else {
                            //对应视觉顺时针
                            if (angle!=markerAngle){
                                if (markerAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(1,1);
                                invalidate();
                            }else {
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.removeMessages(1);
                                invalidate();
                            }
                        }
                        break;
                    case 2:
                        if (isshunshizhen){
                            //对应视觉逆时针
                            if (angle!=doAngle){
                                if (doAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(2,1);
                                invalidate();
                            }else {
                                markerAngle = angle;
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), true);
                                mHandler.removeMessages(2);
                                invalidate();
                            }
                        }else {
                            //对应视觉顺时针
                            if (angle!=doAngle){
                                if (doAngle<angle){
                                    angle-=1;
                                }else {
                                    angle+=1;
                                }
                                markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                                markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), false);
                                mHandler.sendEmptyMessageDelayed(2,1);
                                invalidate();
                            }else {
                                markerAngle = angle;
                                float p = (float) angle / 360 * maxProgress;
                                doProgress(Math.round(p), true);
                                mHandler.removeMessages(2);
                                invalidate();
                            }
                        }
                        break;
                    case 3:
                        if (isshunshizhen){
                            angle = doAngle;
                            markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                            markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                            float p = (float) angle / 360 * maxProgress;
                            doProgress(Math.round(p), false);
                            invalidate();
                        }else {
                            angle = doAngle;
                            markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90)));
                            markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90)));
                            float p = (float) angle / 360 * maxProgress;
                            doProgress(Math.round(p), false);
                            invalidate();
                        }

                        break;
                }
            }
        };
        mContext = context;
    }

    private void setStartAngle(int Angle) {
        startAngle = Angle;
    }

    /**
     * 设置室内温度
     * @param i
     */
    public void  setInDoorValue(int i){
        // Maps 0..100 onto a full turn at 3.6 degrees per unit, starting at 90 (6 o'clock).
        // Examples: 30 → 90 + 108 = 198; 50 → 270; 100 → 450, wrapped to 90 below; 75 → 360, which
        // is not wrapped.
        indoorvalue = i;
        indoorvalueangle = Math.round((90+(18f*indoorvalue/5f)));
        if (indoorvalueangle>360){
            indoorvalueangle-=360;
        }
        // The start of the sweep follows the value at once, but the indoor bitmap position is
        // recalculated only in the next onMeasure.
        setStartAngle(indoorvalueangle);

    }

    /**
     * Receives every progress update, including each animation step; fromUser is true only on
     * touch release and when a seekToByAnim animation arrives.
     */
    public interface OnSeekChangeListener {

        void onProgressChange(CircularSeekBar view, int newProgress, boolean fromUser);
    }

    /**
     * doProgress calls the listener directly, so it has to be set before any touch or seek call
     * produces progress.
     */
    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }


    /**
     * Animates angle to 0 or 360 in 5-degree steps; the current isshunshizhen picks which one.
     */
    public void seekTo0(){
        mHandler.sendEmptyMessage(0);
    }
    /**
     * Animates angle back to markerAngle in 1-degree steps.
     */
    public void seekTo1(){
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Target sweep for messages 2 and 3.
     */
    int doAngle;
    /**
     * 移动到指定角度，有动画效果
     * @param angle
     */
    public void seekToByAnim(int angle){
        doAngle = angle;
        // Targets above 180 select the false flag, so 200 animates with circleColor2 and
        // circleRing2, and 120 animates with the other pair.
        if (doAngle>180){
            isshunshizhen = false;
        }else {
            isshunshizhen = true;
        }
        mHandler.sendEmptyMessage(2);
    }
    /**
     * 移动到指定角度，没有动画效果
     * @param angle
     */
    public void seekToByNoAnim(int angle){
        doAngle = angle;
        if (doAngle>180){
            isshunshizhen = false;
        }else {
            isshunshizhen = true;
        }
        // Handled asynchronously: the jump happens when the message is dispatched, not inside this
        // call.
        mHandler.sendEmptyMessage(3);
    }

    /**
     * 移动到指定角度，没有动画效果，设置逆时针或顺时针
     * @param angle
     */
    public void seekToByNoAnim(int angle,boolean isshunshizhen){
        // Same as the overload above, except that the caller chooses the flag instead of the 180
        // threshold.
        doAngle = angle;
        this.isshunshizhen = isshunshizhen;
        mHandler.sendEmptyMessage(3);
    }





    /**
     * Only sets the flag; nothing redraws until the next invalidate.
     */
    public void setShunshizhen(boolean isshunshizhen){
        this.isshunshizhen = isshunshizhen;
    }

    /**
     * 设置移动方向
     * @param de
     */
    public void setShunshizhen(float de){
        // Chooses the flag from a Canvas angle and the indoorvalue band. The bands' startAngle
        // ranges are roughly: below 35 → 90..212, 35..50 → 216..270, 51..74 → 274..356, 75..85 →
        // 360 or 4..36, above 85 → 40..90.
        if (indoorvalue < 35) {
            // Touches that pass onTouchEvent's filter are at 36 or below, or at 216 or above, so
            // for a touch this band always gives true.
            if (de >=216 ||de<90) {
                isshunshizhen = true;
            } else {
                isshunshizhen = false;
            }
        }else if (indoorvalue>85){
            // Accepted touches never fall strictly between 36 and 90, so for a touch this band
            // always gives false.
            if (de >36&&de<90) {
                isshunshizhen = true;
            } else {
                isshunshizhen = false;
            }
        }else if (indoorvalue <= 50) {
            // Example with indoorvalue 40 (startAngle 234): touches at 300 or 20 give true, and a
            // touch at 220 gives false.
            if ( de>=startAngle||de<90) {
                isshunshizhen = true;
            } else {
                isshunshizhen = false;
            }
        } else if (indoorvalue < 75) {
            // Example with indoorvalue 60 (startAngle 306): touches at 330 or 20 give true, and a
            // touch at 250 gives false.
            if (de > startAngle || de <=180) {
                isshunshizhen = true;
            } else {
                isshunshizhen = false;
            }
        } else {
            // Shifts both angles up one turn so they compare across 0. Example: indoorvalue 80
            // gives startAngle 18 and startAng 378; a touch at 25 becomes 385 and gives true,
            // while 10 becomes 370 and 300 stays 300, both giving false. With indoorvalue 75,
            // startAng is 720, so every touch gives false.
            int startAng = startAngle+360;
            int i = (int) de;
            if (de>0&&de<90){
                i+=360;
            }
            if (i >= startAng) {
                isshunshizhen = true;
            } else {
                isshunshizhen = false;
            }
        }
    }

    /**
     * 开机或者关机
     * @param isOn
     */
    public void setPowerOnOrOff(boolean isOn){
        // Only gates touch handling; the paint colours are switched separately through
        // setpowerOffColor and setpowerOpenColor.
        isPowerOn = isOn;
    }

    /**
     * Decodes the four bitmaps; the normal and pressed markers come from the same resource. It is
     * called from every onMeasure pass, so each pass decodes them again.
     */
    private void initDrawable() {
        progressMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_regulation_bar2);
        progressMarkPressed = BitmapFactory.decodeResource(mContext
                .getResources(), R.drawable.home_regulation_bar2);
        circularbackground = BitmapFactory.decodeResource(mContext
                .getResources(),R.drawable.home_regulation_bar);
        indoorbitmap = BitmapFactory.decodeResource(mContext
                .getResources(),R.drawable.home_regulation_select);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            initDrawable();
        } catch (Error e) {
        } catch (Exception e) {
        }
        // The geometry comes from the background bitmap's pixel size, not from the measure specs.
        width = circularbackground.getWidth();
        height = circularbackground.getHeight();
        int tempwidth = width > height ? height : width;
        // Integer division: a 501-pixel width gives cx = 250.
        cx = width/2;
        cy = height/2;

        // 25dp margin: outerRadius sits one margin inside half the smaller bitmap side, and
        // innerRadius one more margin inward. Example: a 600 px bitmap with a 50 px margin gives
        // outerRadius 250 and innerRadius 200.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        outerRadius = tempwidth / 2 - margin;
        innerRadius = outerRadius - margin;

        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;
        // Bounding box for drawArc, so the arc lies on the ring of radius outerRadius.
        rect = new RectF(left, top, right, bottom);
        int i = indoorvalue;
        Log.i("JUNE","indoorvalue="+i);
        // Every branch below works out to (cx + r·cos s, cy + r·sin s), where s is
        // indoorvalueangle, which equals startAngle once setInDoorValue has run. For example, 25
        // (s = 180) gives (cx − r, cy) and 50 (s = 270) gives (cx, cy − r). The exact values 25,
        // 50, 75 and 100 are written out directly, and values above 100 leave the previous
        // positions.
        if (i < 25) {
            startPointX_indoor = (float) (cx - outerRadius * Math.sin(Math.toRadians((indoorvalueangle-90))));
            startPointY_indoor = (float) (cy + outerRadius * Math.cos(Math.toRadians((indoorvalueangle-90))));
            startPointX = (float) (cx - outerRadius * Math.cos(Math.toRadians((startAngle - 90))));
            startPointY = (float) (cy - outerRadius * Math.sin(Math.toRadians((startAngle - 90))));
        }else if (i == 25){
            startPointX_indoor = cx - outerRadius;
            startPointY_indoor = cy;
            startPointX = (float) (cx - outerRadius * Math.cos(Math.toRadians((startAngle - 90))));
            startPointY = (float) (cy - outerRadius * Math.sin(Math.toRadians((startAngle - 90))));
        }else if (i < 35) {
            startPointX_indoor = (float) (cx - outerRadius * Math.sin(Math.toRadians((indoorvalueangle-90))));
            startPointY_indoor = (float) (cy + outerRadius * Math.cos(Math.toRadians((indoorvalueangle-90))));
            startPointX = (float) (cx - outerRadius * Math.cos(Math.toRadians((startAngle - 90))));
            startPointY = (float) (cy - outerRadius * Math.sin(Math.toRadians((startAngle - 90))));
        }else if (i <50){
            startPointX = (float) (cx - outerRadius * Math.cos(Math.toRadians((startAngle - 180))));
            startPointY = (float) (cy - outerRadius * Math.sin(Math.toRadians((startAngle - 180))));
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        }else if (i == 50){
            startPointX = cx;
            startPointY = cy - outerRadius;
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        }else if (i < 75){
            startPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians((startAngle - 270))));
            startPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians((startAngle - 270))));
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        }else if (i == 75 ){
            startPointX = cx + outerRadius;
            startPointY = cy ;
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        }else if (i <= 85 ){
            startPointX = (float) (cx + outerRadius * Math.cos(Math.toRadians((startAngle))));
            startPointY = (float) (cy + outerRadius * Math.sin(Math.toRadians((startAngle))));
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        } else if(i<100){
            startPointX_indoor = (float) (cx + outerRadius * Math.cos(Math.toRadians(indoorvalueangle)));
            startPointY_indoor = (float) (cy + outerRadius * Math.sin(Math.toRadians(indoorvalueangle)));
            startPointX = (float) (cx + outerRadius * Math.cos(Math.toRadians(startAngle)));
            startPointY = (float) (cy + outerRadius * Math.sin(Math.toRadians(startAngle)));
        } else if (i == 100) {
            startPointX_indoor = cx;
            startPointY_indoor = cy + outerRadius;
            startPointX = (float) (cx + outerRadius * Math.cos(Math.toRadians(startAngle)));
            startPointY = (float) (cy + outerRadius * Math.sin(Math.toRadians(startAngle)));
        }

        // Puts the marker at the start of the sweep on the first measure only; later positions
        // come from touches and the handler.
        if (isFirst) {
            isFirst = false;
            markPointX = (float) (cx + outerRadius * Math.sin(Math.toRadians(startAngle + 90)));
            markPointY = (float) (cy - outerRadius * Math.cos(Math.toRadians(startAngle + 90)));
        }

        // Both dimensions use the bitmap width, so the view is always measured square.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only logs; all geometry is derived in onMeasure.
        Log.d("tag", "onSizeChanged--------");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With true, the ring is drawn in circleRing and the sweep over it in circleColor; with
        // false, the ring is drawn in circleRing2 and the sweep in circleColor2. Because the pairs
        // carry swapped colours, a sweep from 234 to 300 keeps the rest of the ring in the
        // highlighted paint when the flag is true, while with false the sweep itself is
        // highlighted. At angle 0, both modes draw only the circleRing ring.
        if (isshunshizhen) {
            if (angle==0){
               canvas.drawCircle(cx, cy, outerRadius, circleRing);
            }else {
               canvas.drawCircle(cx, cy, outerRadius, circleRing);
               canvas.drawArc(rect, startAngle, angle, false, circleColor);
            }
        } else {
            if (angle==0){
               canvas.drawCircle(cx, cy, outerRadius, circleRing);
            }else {
               canvas.drawCircle(cx, cy, outerRadius, circleRing2);
               canvas.drawArc(rect, startAngle, angle, false, circleColor2);
            }
        }

        // The background is drawn after the ring, 3dp down, so it overlays the ring; the marker
        // and the indoor bitmap are drawn last and sit on top.
        float markerwith = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        canvas.drawBitmap(circularbackground,0,markerwith,null);
        // dx and dy are the marker's top-left corner, kept in fields for drawMarkerAtProgress.
        dx = getXFromAngle();
        dy = getYFromAngle();
        drawMarkerAtProgress(canvas);
        inDoorBitmapdx = getXOfInDoorBitmap();
        inDoorBitmapdy = getYOfInDoorBitmap();
        drawInDoorBitmap(canvas);
    }

    /**
     * Translates to the top-left corner, then rotates about the bitmap centre by startAngle +
     * angle + 90, so the marker turns with the end of the sweep.
     */
    private void drawMarkerAtProgress(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        matrix.preRotate((startAngle + angle + 90), progressMarkPressed.getWidth()/2f,progressMarkPressed.getHeight()/2f);
        if (IS_PRESSED) {
            canvas.drawBitmap(progressMarkPressed, matrix, null);
        } else {
            canvas.drawBitmap(progressMark, matrix, null);
        }
    }

    /**
     * Same scheme for the start bitmap, rotated by indoorvalueangle + 90 about its centre.
     */
    private void drawInDoorBitmap(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(inDoorBitmapdx, inDoorBitmapdy);
        matrix.preRotate((indoorvalueangle + 90), indoorbitmap.getWidth()/2f,indoorbitmap.getHeight()/2f);
        canvas.drawBitmap(indoorbitmap, matrix, null);
    }

    /**
     * Top-left x of the marker: its centre minus half the wider of the two marker bitmaps, halved
     * with integer division.
     */
    private float getXFromAngle() {
        int p = progressMark.getWidth();
        int z = progressMarkPressed.getWidth();
        int tempWidth = p <= z ? z : p;
        return markPointX - tempWidth / 2;
    }

    /**
     * Same for y, using the taller of the two marker bitmaps.
     */
    private float getYFromAngle() {
        int p = progressMark.getHeight();
        int z = progressMarkPressed.getHeight();
        int tempHeight = p <= z ? z : p;
        return markPointY - tempHeight / 2;
    }

    /**
     * Top-left corner that puts the centre of indoorbitmap on startPointX_indoor and
     * startPointY_indoor.
     */
    private float getXOfInDoorBitmap(){
        return startPointX_indoor - indoorbitmap.getWidth()/2;
    }

    private float getYOfInDoorBitmap(){
        return startPointY_indoor - indoorbitmap.getHeight()/2;
    }

    /**
     * Converts a Canvas angle into a clockwise sweep from startAngle, records it as markerAngle
     * and reports it. Example with startAngle 198 and maxProgress 100: 270 gives angle 72 and
     * progress 20; 10 gives 360 − 188 = 172 and progress round(47.8) = 48.
     */
    private void setAngle(int desdegree, boolean fromUser) {
        // -99 is the "no touch yet" value of lastTouchDegrees.
        if (desdegree==-99)return;
        if (desdegree >= startAngle) {
            angle = desdegree - startAngle;
        } else {
            angle = 360 - (startAngle - desdegree);
        }
        markerAngle = angle;
        float p = (float) angle / 360 * maxProgress;
        doProgress(Math.round(p), fromUser);
    }

    /**
     * Stores progress and notifies the listener synchronously on every call, including each
     * animation step.
     */
    private void doProgress(int pro, boolean fromUser) {
        progress = pro;
        mListener.onProgressChange(this, progress, fromUser);
    }



    /**
     * Affects the ring in the true state and at angle 0; the false state draws its ring with
     * circleRing2.
     */
    public void setRingBackgroundColor(int color) {
        circleRing.setColor(color);
    }

    /**
     * Only the paints change; the view shows them on its next draw. circleColor and circleRing2
     * get the same values in both power states.
     */
    public void setpowerOffColor(){
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing.setColor(Color.parseColor("#ffb2b2b2"));
        circleColor2.setColor(Color.parseColor("#ffb2b2b2"));
        circleRing2.setColor(Color.parseColor("#85ffffff"));

    }

    /**
     * Restores the colours the constructors set.
     */
    public void setpowerOpenColor(){
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing.setColor(Color.parseColor("#ff2fd864"));
        circleColor2.setColor(Color.parseColor("#ff2fd864"));
        circleRing2.setColor(Color.parseColor("#85ffffff"));

    }

    /**
     * Affects the sweep only while isshunshizhen is true.
     */
    public void setProgressColor(int color) {
        circleColor.setColor(color);
    }

    /**
     * DOWN and MOVE share one path: ignore points inside innerRadius or in the lower band, set the
     * direction flag, project the touch onto the ring for the marker, and apply the angle with
     * fromUser false. UP re-applies the last accepted angle with fromUser true. Every event is
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Power off: consume the event so nothing else handles it, and change nothing.
        if (!isPowerOn)return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                up = false;
                IS_PRESSED = true;
                float distance = (float) Math.sqrt(Math.pow((x - cx), 2) + Math.pow((y - cy), 2));
                if (distance < innerRadius) {
                    return true;
                } else {
                    // atan2 here works with y pointing up; the two steps below turn its result
                    // into a Canvas angle. Examples: right of centre → 0; below → −90 → 90; above
                    // → 90 → 270; left → 180 → 180.
                    degrees = (float) Math.toDegrees(Math.atan2(cy - y, x - cx));
                    if (degrees < 0) {
                        degrees = Math.abs(degrees);
                    } else if (degrees > 0) {
                        degrees = 360 - degrees;
                    }
                    //触摸点落在36°~216°之间的区域时不作处理
                    if (degrees<90&&degrees>36){
                        return true;
                    }
                    if (degrees<216&&degrees>=90){
                        return true;
                    }
                    // The direction is chosen before setAngle so that onDraw uses the matching
                    // paints for this touch.
                    setShunshizhen(degrees);
                    lastTouchDegrees = degrees;
                    // cos(atan2(dx, −dy) − π/2) equals dx / distance and the sine term equals dy /
                    // distance, so this projects the touch radially onto the ring. A touch at (cx
                    // + 30, cy + 40) lands at (cx + 0.6r, cy + 0.8r).
                    markPointX = (float) (cx + outerRadius * Math.cos(Math.atan2(x - cx, cy - y) - Math.PI / 2));
                    markPointY = (float) (cy + outerRadius * Math.sin(Math.atan2(x - cx, cy - y) - Math.PI / 2));
                    // up is false here, so every DOWN and MOVE reports fromUser false.
                    setAngle(Math.round(degrees), up);
                    invalidate();
                    return true;
                }
            // Uses lastTouchDegrees rather than the lift-off point, so a release inside the centre
            // or the lower band reports the last accepted angle. Before any accepted touch, the
            // −99 sentinel makes setAngle do nothing.
            case MotionEvent.ACTION_UP:
                up = true;
                IS_PRESSED = false;
                setAngle(Math.round(lastTouchDegrees), up);
                invalidate();
                break;
            // Same handling as ACTION_DOWN; the marker follows the finger only while it stays in
            // the accepted band and outside innerRadius.
            case MotionEvent.ACTION_MOVE:
                up = false;
                IS_PRESSED = true;
                float distance1 = (float) Math.sqrt(Math.pow((x - cx), 2) + Math.pow((y - cy), 2));
                if (distance1 < innerRadius) {
                    return true;
                } else {
                    degrees = (float) Math.toDegrees(Math.atan2(cy - y, x - cx));
                    if (degrees < 0) {
                        degrees = Math.abs(degrees);
                    } else if (degrees > 0) {
                        degrees = 360 - degrees;
                    }
                    //触摸点落在36°~216°之间的区域时不作处理
                    if (degrees<90&&degrees>36){
                        return true;
                    }
                    if (degrees<216&&degrees>=90){
                        return true;
                    }
                    setShunshizhen(degrees);
                    lastTouchDegrees = degrees;
                    markPointX = (float) (cx + outerRadius * Math.cos(Math.atan2(x - cx, cy - y) - Math.PI / 2));
                    markPointY = (float) (cy + outerRadius * Math.sin(Math.atan2(x - cx, cy - y) - Math.PI / 2));
                    setAngle(Math.round(degrees), up);
                    invalidate();
                    return true;
                }
          }
        // Other actions are consumed without any change.
        return true;
    }
}
