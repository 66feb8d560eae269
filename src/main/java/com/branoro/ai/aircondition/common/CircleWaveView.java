/*
 * Draws three ring outlines around the view's center that grow from minRadius to maxRadius, fade
 * as they grow and loop until stopped. startAnimatorSet builds three ObjectAnimators once; they
 * drive the floatRadius setters by name, with staggered delays. Each setter stores its radius and
 * calls invalidate, and onDraw paints the rings only while isAnimation is true. onSizeChanged
 * supplies the center.
 */
package com.branoro.ai.aircondition.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.inventor.R;

public class CircleWaveView extends ImageView {

    public static final int ANIMATOR_TIME = 900;//可以理解为单个圈的动画时间为0.9s

    private float centerX;
    private float centerY;

    private Paint paintWave;

    private float minRadius;
    private float maxRadius;
    private float lineWidth;

    //动画1,2,3
    private float floatRadius1;
    private float floatRadius2;
    private float floatRadius3;


    private boolean isAnimation = false;

    //动画1，2，3管理
    private AnimatorSet animatorSet;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paintWave = new Paint();
        // The radii are half of two dimension resources, so those resources act as ring diameters.
        minRadius = getResources().getDimension(R.dimen.height_160dp) / 2;
        lineWidth = getResources().getDimension(R.dimen.height_1dp);
        maxRadius = getResources().getDimension(R.dimen.height_205dp) / 2;
        paintWave.setColor(getResources().getColor(R.color.air_device_ac));
        paintWave.setAntiAlias(true);
        paintWave.setStyle(Paint.Style.STROKE);
        paintWave.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2f;
        centerY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isAnimation) {
            drawCircle(floatRadius1, canvas);
            drawCircle(floatRadius2, canvas);
            drawCircle(floatRadius3, canvas);
        }
    }

    private void drawCircle(float radius, Canvas canvas) {
        // 透明度 (1 - radius / maxRadius) * 255 [该圆越大越透明]
        int alpha = (int) ((1 - radius / maxRadius) * 255);
        // Rings at or beyond maxRadius are skipped instead of being drawn with zero or negative
        // alpha.
        if (alpha <= 0) return;
        paintWave.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paintWave);
    }

    /**
     * ObjectAnimator finds these setters by reflection from the names "floatRadius1" to
     * "floatRadius3". Renaming a setter, or changing its float parameter, stops that ring from
     * animating.
     */
    public void setFloatRadius1(float floatRadius1) {
        this.floatRadius1 = floatRadius1;

        invalidate();
    }

    public void setFloatRadius2(float floatRadius2) {
        this.floatRadius2 = floatRadius2;

        invalidate();
    }

    public void setFloatRadius3(float floatRadius3) {
        this.floatRadius3 = floatRadius3;

        invalidate();
    }

    /**
     * Does not invalidate; the new color appears on the next redraw, which the running animation
     * triggers.
     */
    public void setWaveColor(int color) {
        paintWave.setColor(color);
    }

    public void startAnimatorSet() {
        //分别为三个圆创建不同的动画
        if (animatorSet == null) {
            //渐变
            ObjectAnimator animator1 = createAnim("floatRadius1", 0);
            //渐变 delay 0.3s
            ObjectAnimator animator2 = createAnim("floatRadius2", ANIMATOR_TIME / 3);
            //渐变 delay 0.6s
            ObjectAnimator animator3 = createAnim("floatRadius3", ANIMATOR_TIME * 2 / 3);

            //动画集合类
            animatorSet = new AnimatorSet();
            //设置组合的形式为一起播放
            animatorSet.playTogether(animator1, animator2, animator3);
        }

        // The flag must be set before start so that onDraw draws the rings the setters invalidate
        // for.
        isAnimation = true;
        animatorSet.start();
    }

    @NonNull
    private ObjectAnimator createAnim(String target, long startDelay) {
        //属性动画，半径从minRadius渐变到maxRadius
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, target, minRadius, maxRadius);
        objectAnimator.setDuration(ANIMATOR_TIME);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //重复模式 每次从头开始
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setStartDelay(startDelay);

        return objectAnimator;
    }

    public void stopAnimatorSet() {
        // end() moves the animators to their end values, and clearing the flag hides all rings on
        // the next draw; before the first start this does nothing.
        if (animatorSet != null) {
            animatorSet.end();
            isAnimation = false;
        }
    }
}
