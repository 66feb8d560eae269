/*
 * Every 20 ms the loop walks the shared particle list and pulls each particle along the ray from
 * the circle centre through its angle. It steps startY by 1 to 4 px, faster nearer vertical, and
 * recomputes startX so the point stays on that ray. Once a particle comes within 90 dp of the
 * centre, its startX and startY go back to X and Y, so the motion repeats. The constructor calls
 * particleSet.add, so the view's set must already exist, and the loop runs until flag is cleared.
 */
package com.valrivel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * Moves the particles of a {@link ParticleView} toward the centre of the circle
 * and puts them back at their start once they come close to it.
 */
public class ParticleThread extends Thread{

	ParticleView father;
	Bitmap circularbackground;
	Context context;
	boolean flag;
	int width;
	int height;
	private float offsetY;

	private float centerX;
	private float centerY;

	/**
	 * Restart radius: 90 dp in pixels, truncated to an int in run.
	 */
	private float backww;

	int sleepSpan = 20;

	public ParticleThread(Context context,ParticleView father){
		this.context = context;
		this.father=father;
		this.flag=true;
		this.father.particleSet.add();

		offsetY=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45,context.getResources().getDisplayMetrics());

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		centerX=dm.widthPixels/2;
		// Same centre as ParticleSet, so each ray passes through its particle's start point.
		centerY=dm.widthPixels/2;

		backww=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,90,context.getResources().getDisplayMetrics());
	}

	@Override
	public void run(){
		while(flag){
			ArrayList<Particle> temp=father.particleSet.ParticleSet;
			int backw=(int)backww;
			for(int i=0;i<temp.size();i++){
				Particle SImage=temp.get(i);
				// Upper half of the circle: the centre lies below, so y grows toward it.
				if(SImage.degrees<(double)180&&SImage.degrees>(double)0){
					if(SImage.degrees<(double)135&&SImage.degrees>(double)45){
						// Only the 90° particle falls in this 4 px band, because none of the other
						// angle lists puts a particle strictly between 85 and 95.
						if(SImage.degrees<(double)95&&SImage.degrees>(double)85){
							SImage.startY=SImage.startY+4;
							// x = centerX + (centre y - y) / tan(angle): at 45° with centerX 540,
							// centre y 675 and y 300, x is 540 + 375 = 915; at 90° tan is huge, so
							// x stays at centerX.
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}else{
							SImage.startY=SImage.startY+3;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}
						float dd=(float)Math.sqrt(Math.pow((SImage.startX-(double)centerX),2)+Math.pow((SImage.startY-(double)(centerY+offsetY)),2));
						if(dd<backw) {
							SImage.startX=SImage.X;
							SImage.startY=SImage.Y;
						}
					}else{
						if((SImage.degrees<=(double)45&&SImage.degrees>(double)15)||(SImage.degrees<(double)165&&SImage.degrees>=(double)135)){
							SImage.startY=SImage.startY+(double)2;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}else{
							SImage.startY=SImage.startY+(double)1;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}
						float dd=(float)Math.sqrt(Math.pow((SImage.startX-(double)centerX),2)+Math.pow((SImage.startY-(double)(centerY+offsetY)),2));
						if(dd<backw) {
							SImage.startX=SImage.X;
							SImage.startY=SImage.Y;
						}
					}
				}else if(SImage.degrees==(double)0){
					SImage.startX=SImage.startX-(double)2;
					if(SImage.startX<centerX+backw){
						SImage.startX=SImage.X;

					}
				}else if(SImage.degrees==(double)180) {
					SImage.startX=SImage.startX+(double)2;
					if(SImage.startX>centerX-backw){
						SImage.startX=SImage.X;
					}
				}else if(SImage.degrees>(double)180&&SImage.degrees<(double)360){
					if(SImage.degrees>=(double)225&&SImage.degrees<(double)315){
						if(SImage.degrees>(double)265&&SImage.degrees<(double)275){
							SImage.startY=SImage.startY-4;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}else{
							SImage.startY=SImage.startY-3;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}
						float dd=(float)Math.sqrt(Math.pow((SImage.startX-(double)centerX),2)+Math.pow((SImage.startY-(double)(centerY+offsetY)),2));
						if(dd<backw) {
							SImage.startX=SImage.X;
							SImage.startY=SImage.Y;
						}
					}else {
						if ((SImage.degrees>(double)195&&SImage.degrees<(double)225)|| (SImage.degrees>(double)315&&SImage.degrees<=(double)345))  {
							SImage.startY=SImage.startY-(double)2;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}else{
							SImage.startY=SImage.startY-(double)1;
							SImage.startX=centerX+(((double)(centerY+offsetY)-SImage.startY)/Math.tan(Math.toRadians(SImage.degrees)));
						}
						float dd=(float)Math.sqrt(Math.pow((SImage.startX-(double)centerX),2)+Math.pow((SImage.startY-(double)(centerY+offsetY)),2));
						if(dd<backw) {
							SImage.startX=SImage.X;
							SImage.startY=SImage.Y;
						}
					}
				}
			}
			// An interrupted sleep is only printed; the loop keeps going until flag is false.
			try {
				sleep(sleepSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
