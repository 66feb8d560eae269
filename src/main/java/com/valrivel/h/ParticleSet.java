/*
 * Builds the particle list that the animation and drawing threads share: four groups of
 * semi-transparent white particles spaced evenly round a ring, each smaller group more numerous
 * and more opaque. The constructor reads the screen size once and derives the ring centre and
 * inset. add() then appends the particles, so it must run after construction, and a second call
 * would append another full set. Each particle keeps the angle of its slot, which ParticleThread
 * later uses to move it outward along that ray.
 */
package com.valrivel.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.valrivel.Particle;

import java.util.ArrayList;

/**
 * 粒子集合
 */
public class ParticleSet {
    int width;
    int height;
    Bitmap circularbackground;
    Context context;
    ArrayList<Particle> particles;// 粒子集合
    float outerRadius, innerRadius;
    private float cx = 0;// 圆心X坐标
    private float cy = 0;// 圆心Y坐标
    private float topOffset = 0;// 圆心Y方向的偏移量
    private float ringRadius = 0;// 粒子起始圆相对于半个屏幕宽度的内缩距离

    /**
     * The context must be an Activity, because it is cast to one to read the window's display
     * metrics; any other Context throws ClassCastException.
     */
    public ParticleSet(Context context) {
        this.context = context;
        particles = new ArrayList<Particle>();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dmDisplayMetrics);// 获得窗口属性
        cx = dmDisplayMetrics.widthPixels / 2;// 取得中心X
        // cy is also taken from the width, so the centre sits half a width down before topOffset
        // is added to it.
        cy = dmDisplayMetrics.widthPixels / 2;//取得中心Y
        topOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48,
                context.getResources().getDisplayMetrics()
        );// 取得圆心Y方向的偏移量
        ringRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100,
                context.getResources().getDisplayMetrics()
        );// 取得起始圆的内缩距离
    }

    public void add() {
        //color值，dp单位的粒子大小，粒子起始位置X，粒子起始位置Y，角度
        // 最大粒子
        int color = Color.parseColor("#45ffffff");
        float r = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                context.getResources().getDisplayMetrics());
        for (int j = 0; j < 10; j++) {
            float degrees=j*36+18;
            // The ring radius is cx minus ringRadius. The sine is subtracted because screen Y
            // grows downward, so angles from 0 to 180 lie above the centre. With a 1080 px width
            // and density 3, cx and cy are 540, the ring radius is 240 and the centre Y is 684; at
            // 18 degrees, startX = 540 + 240*0.951 ≈ 768.3 and startY = 684 - 240*0.309 ≈ 609.8.
            double startX = cx + (cx - ringRadius) * Math.cos(Math.toRadians(degrees));
            double startY = (cy + topOffset) - (cy - ringRadius) * Math.sin(Math.toRadians(degrees));
            Particle p = new Particle(color, r, startX, startY, degrees);
            particles.add(p);
        }
        // The second group has 15 particles of 3 dp, one every 24 degrees starting from 12, so
        // slot 7 falls exactly on 180.
        int color1 = Color.parseColor("#65ffffff");
        float r1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3,
                context.getResources().getDisplayMetrics());
        for (int j = 0; j < 15; j++) {
            float degrees=j*24+12;
            double startX = cx + (cx - ringRadius) * Math.cos(Math.toRadians(degrees));
            double startY = (cy + topOffset) - (cy - ringRadius) * Math.sin(Math.toRadians(degrees));
            Particle p1 = new Particle(color1, r1, startX, startY, degrees);
            particles.add(p1);
        }


        //次小粒子
        int color2 = Color.parseColor("#75ffffff");
        float r2 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2,
                context.getResources().getDisplayMetrics());
        for (int j = 0; j < 20; j++) {
            float degrees=j*18+9;
            double startX = cx + (cx - ringRadius) * Math.cos(Math.toRadians(degrees));
            double startY = (cy + topOffset) - (cy - ringRadius) * Math.sin(Math.toRadians(degrees));
            Particle p2 = new Particle(color2, r2, startX, startY, degrees);
            particles.add(p2);
        }

        // 最小粒子
        int color3 = Color.parseColor("#90ffffff");
        float r3 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                context.getResources().getDisplayMetrics());
        for (int j = 0; j < 36; j++) {
            float degrees=j*10+5;
            double startX = cx + (cx - ringRadius) * Math.cos(Math.toRadians(degrees));
            double startY = (cy + topOffset) - (cy - ringRadius) * Math.sin(Math.toRadians(degrees));
            Particle p3 = new Particle(color3, r3, startX, startY, degrees);
            particles.add(p3);
        }


    }
}
