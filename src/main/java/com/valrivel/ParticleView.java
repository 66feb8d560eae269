/*
 * SurfaceView drawn over the window in a translucent format. It owns the particle set, a
 * ParticleThread and a DrawThread, and starts both threads when the surface is created. doDraw
 * clears the canvas to transparent, then paints each particle as an oval at its current position.
 */
package com.valrivel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * A view class to display the particle circle animation.
 */
public class ParticleView extends SurfaceView implements SurfaceHolder.Callback{
	DrawThread drawThread;
	ParticleThread particleThread;
	ParticleSet particleSet;
	Context context;

	public ParticleView(Context context) {
		super(context);
		this.context=context;
		this.getHolder().addCallback(this);

		drawThread=new DrawThread(this,getHolder());

		particleSet=new ParticleSet(context);

		// Must follow the ParticleSet above, because the ParticleThread constructor fills that
		// set.
		particleThread=new ParticleThread(context,this);

		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void start() {
		// A field nulled by destroy gets a fresh thread; an existing thread is started only if it
		// is not alive.
		if(drawThread==null){
			drawThread=new DrawThread(this,getHolder());
			drawThread.start();
		}else if(drawThread!=null){
			if(!drawThread.isAlive()){
				drawThread.start();
			}
		}

		if(particleThread==null){
			particleThread=new ParticleThread(context,this);
			particleThread.start();
		}else if(drawThread!=null){
			if(!particleThread.isAlive()){
				particleThread.start();
			}
		}
	}

	public void destroy(){
		// Clearing the flags ends the thread loops; nulling the fields makes the next start build
		// new threads.
		drawThread.flag=false;
		drawThread=null;
		particleThread.flag=false;
		particleThread=null;
	}

	public void doDraw(Canvas canvas){
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		ArrayList<Particle> temp=particleSet.ParticleSet;
		Paint paint=new Paint();
		for(int i=0;i<temp.size();i++){
			Particle p=temp.get(i);

			paint.setColor(p.color);

			// (startX, startY) is the top-left corner of a 2r-wide box, so the circle's centre
			// sits r to the right of and below it.
			canvas.drawOval(new RectF((float)p.startX,(float)p.startY,(float)p.startX+(p.r*2), (float)p.startY+(p.r*2)), paint);

		}
	}
}
