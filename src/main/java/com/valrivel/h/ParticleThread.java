/*
 * Runs the animation loop that moves every particle in the shared ParticleSet outward from the
 * ring centre, updating positions in place about every 20 ms while flag stays true. The
 * constructor fills the set if it is still empty and derives the same centre as ParticleSet, plus
 * a reset radius of half the screen width. On each pass, a particle is pushed along the ray of its
 * own angle; once its distance from the centre exceeds that radius, its position is set back to
 * its X and Y fields. ParticleView starts this thread and stops it by clearing flag.
 */
package com.valrivel.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.valrivel.Particle;

import java.util.ArrayList;

/**
 * 粒子算法线程类
 */
public class ParticleThread extends Thread {
    int width;
    int height;
    Bitmap circularbackground; //圆形背景
    Context context;            //上下文
    ParticleView father;        //父容器引用
    int sleepSpan = 20;        //休眠毫秒数
    boolean flag;            //循环标记位
    float outerRadius, innerRadius;
    private float cx = 0;// 圆心X坐标
    private float cy = 0;// 圆心Y坐标
    private float topOffset = 0;// 圆心Y方向的偏移量
    private float radius = 0;//运动坐标位置移动的半径
    private float margin = 0;

    /**
     * father.particleSet must already exist. Filling it only when it is empty keeps a rebuilt
     * thread from appending a second copy of the particles.
     */
    public ParticleThread(Context context, ParticleView father) {
        this.context = context;
        this.father = father;
        // run() checks flag once per pass, so clearing it stops the loop after the current pass
        // and its sleep.
        flag = true;
        //添加粒子
        if (father.particleSet.particles.isEmpty()) {
            father.particleSet.add();
        }

        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dmDisplayMetrics);// 获得窗口属性
        cx = dmDisplayMetrics.widthPixels / 2;// 取得屏幕宽度,中心X坐标
        cy = dmDisplayMetrics.widthPixels / 2;// 取得屏幕宽度,中心Y坐标
        topOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48,
                context.getResources().getDisplayMetrics()
        );//圆心Y方向的偏移量
        radius = dmDisplayMetrics.widthPixels / 2;//移动路径的半径
    }

    @Override
    public void run() {
        while (flag) {

            ArrayList<Particle> particles = father.particleSet.particles;
            // index is the reset distance in whole pixels, read from the field before the loop's
            // local radius hides that name.
            int index = (int) radius;
            for (int j = 0; j < particles.size(); j++) {
                Particle p = particles.get(j);
                if (p.degrees < 180 && p.degrees > 0) {
                    // Steep angles between 45 and 135 rise 3 px per pass and the rest rise 1 px.
                    // The step along the ray is the Y step divided by sin(angle), so at 18 degrees
                    // a 1 px rise moves about 3.2 px along the ray.
                    if (p.degrees < 135 && p.degrees > 45) {
                        p.startY -= 3;
                        // Recomputing X from the new Y, as cx plus the height above the centre
                        // divided by tan(angle), keeps the point on its ray. At 54 degrees with
                        // the centre at (540, 684), startY 500 gives startX ≈ 540 + 184/1.376 ≈
                        // 673.7 and a distance of about 227.4, still under a reset distance of
                        // 540.
                        p.startX = cx + (cy + topOffset - p.startY) / Math.tan(Math.toRadians(p.degrees));
                        float radius = (float) Math.sqrt(
                                Math.pow(p.startX - cx, 2) + Math.pow(p.startY - (cy + topOffset), 2)
                        );
                        if (radius > index) {
                            p.startX = p.X;
                            p.startY = p.Y;
                        }
                    } else {
                        p.startY -= 1;
                        p.startX = cx + (cy + topOffset - p.startY) / Math.tan(Math.toRadians(p.degrees));
                        float radius = (float) Math.sqrt(
                                Math.pow(p.startX - cx, 2) + Math.pow(p.startY - (cy + topOffset), 2)
                        );
                        if (radius > index) {
                            p.startX = p.X;
                            p.startY = p.Y;
                        }
                    }
                } else if (p.degrees == 0) {
                    p.startX += 2;
                    if (p.startX > cx + index) {
                        p.startX = p.X;
                    }
                } else if (p.degrees == 180) {
                    p.startX -= 2;
                    if (p.startX < cx - index) {
                        p.startX = p.X;
                    }
                } else if (p.degrees > 180 && p.degrees < 360) {
                    if (p.degrees > 225 && p.degrees < 315) {
                        p.startY += 3;
                        // For angles 180 to 360 Y increases, so the particle moves down the screen.
                        p.startX = cx + (cy + topOffset - p.startY) / Math.tan(Math.toRadians(p.degrees));
                        float radius = (float) Math.sqrt(
                                Math.pow(p.startX - cx, 2) + Math.pow(p.startY - (cy + topOffset), 2)
                        );
                        if (radius > index) {
                            p.startX = p.X;
                            p.startY = p.Y;
                        }
                    } else {
                        p.startY += 1;
                        p.startX = cx + (cy + topOffset - p.startY) / Math.tan(Math.toRadians(p.degrees));
                        float radius = (float) Math.sqrt(
                                Math.pow(p.startX - cx, 2) + Math.pow(p.startY - (cy + topOffset), 2)
                        );
                        if (radius > index) {
                            p.startX = p.X;
                            p.startY = p.Y;
                        }
                    }
                }
            }
            //休眠
            try {
                Thread.sleep(sleepSpan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
