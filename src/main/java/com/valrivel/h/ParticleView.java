/*
 * Shows the particle animation on a transparent SurfaceView drawn above other views. The
 * constructor builds the draw thread, the particle set and the update thread but starts none of
 * them. surfaceCreated calls start(); the update thread then moves the particles, and doDraw
 * repaints them from the same shared list. destroy() clears both threads' flags and drops them, so
 * a later start() builds fresh ones.
 */
package com.valrivel.h;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valrivel.DrawThread;
import com.valrivel.Particle;

import java.util.ArrayList;

public class ParticleView extends SurfaceView implements SurfaceHolder.Callback {
	DrawThread drawThread;
	ParticleThread particleThread;
	ParticleSet particleSet;
	Context context;
	public ParticleView(Context context) {
		super(context); 
		this.context = context;
		this.getHolder().addCallback(this);
		drawThread = new DrawThread(this,this.getHolder());
		// particleSet must be created before ParticleThread, because that constructor reads and
		// fills it.
		particleSet = new ParticleSet(context);  
		particleThread = new ParticleThread(context,this); 
		this.setZOrderOnTop(true);    // 使SurfaceView放到最顶层（即显示在屏幕最前方，至于透明的问题，还需要加以控制）          
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);    // 使SurfaceView支持透明（SurfaceView默认是不透明的，因此需要加以声明）
	}
	 
	@Override
	public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) 
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)  
	{
		start();
	}

	/**
	 * A Thread can be started only once, so after destroy() this method builds new thread objects
	 * rather than restarting the stopped ones.
	 */
	public void start(){
		if(null == drawThread){     
			drawThread = new DrawThread(this,this.getHolder());     
			drawThread.start();
		}else if(null != drawThread){     
			if(!drawThread.isAlive()){          
				drawThread.start();      
			}
		}
		if(null == particleThread){
			particleThread = new ParticleThread(context,this); 
			particleThread.start();
		}else if(null != drawThread){     
			if(!particleThread.isAlive()){          
				particleThread.start();      
			}
		} 
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}
	
	public void destroy(){
		drawThread.flag = false;
		drawThread = null;   
		particleThread.flag = false;
		particleThread	= null;
	}
	
	//绘制画面的方法
	public void doDraw(Canvas canvas){
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清空画布
		ArrayList<Particle> particles = particleSet.particles;
		Paint paint = new Paint();
		for (int i = 0; i < particles.size(); i++) {// 绘制粒子
			Particle p = particles.get(i);
			paint.setColor(p.color);
			float left = (float) p.startX;
			float top = (float) p.startY;
			// startX and startY are the top-left corner of the oval's bounding box, so each
			// particle is drawn as a circle of radius r whose centre lies down and to the right of
			// that point.
			canvas.drawOval(new RectF(left, top, left + p.r * 2, top + p.r * 2), paint);
		}
	}
}
