/*
 * ParticleView creates one set, and ParticleThread's constructor fills it through add. After that,
 * ParticleThread moves the particles in place while ParticleView reads the same list to draw them.
 * Positions rest on a circle whose radius is half the screen width, centred at half the width on
 * both axes and pushed down by 45 dp.
 */
package com.valrivel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * 
 * Holds the particles of the circle animation. Each particle refers to an object
 * of {@link Particle}; {@link #add()} places them around a circle in four groups
 * of different color, radius and angular spacing.
 */
public class ParticleSet{

	/**
	 * Shared with ParticleThread and ParticleView, which both iterate it directly.
	 */
	ArrayList<Particle> ParticleSet;

	Bitmap circularbackground;
	Context context;
	int width;
	int height;

	private float offsetY;

	private float centerX;
	private float centerY;

	public ParticleSet(Context context){
		this.context = context;

		ParticleSet = new ArrayList<Particle>();

		// 45 dp in pixels, e.g. 135 px at a density of 3; it shifts the circle centre downward.
		offsetY= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45, context.getResources().getDisplayMetrics());

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		centerX=dm.widthPixels/2;
		// Both use widthPixels, so the circle spans the screen width; the int division truncates,
		// so 1081 px gives 540.
		centerY=dm.widthPixels/2;
	}

	public void add(){

		// All four colours are white at different alpha, paired with radii of 4, 3, 2 and 1 dp.
		int maincolor = Color.parseColor("#45ffffff");
		float mainradius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, context.getResources().getDisplayMetrics());
		int likecolor= Color.parseColor("#65ffffff");
		float likeradius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3, context.getResources().getDisplayMetrics());
		int normalcolor = Color.parseColor("#75ffffff");
		float normalradius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		int backcolor= Color.parseColor("#90ffffff");
		float backradius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, context.getResources().getDisplayMetrics());

		// Each call appends 10 + 15 + 20 + 36 = 81 particles; each group's first angle is half its
		// step, so 36° steps give 18, 54, ..., 342.
		for (int i=0;i<10;i++) {
			float angle=(float)36*i+18;
			// The sine is subtracted because screen y grows downward: with a width of 1080 the 90°
			// particle sits at (540, offsetY), the top of the circle.
			double o = centerX+centerX * Math.cos(Math.toRadians(angle));
			double p = centerY+offsetY-centerY * Math.sin(Math.toRadians(angle));
			Particle SImage = new Particle(maincolor, mainradius, o, p,angle);
			ParticleSet.add(SImage);
		}

		for (int i=0;i<15;i++) {
			float angle=(float)24*i+12;
			double o = centerX+centerX * Math.cos(Math.toRadians(angle));
			double p = centerY+offsetY-centerY * Math.sin(Math.toRadians(angle));
			Particle SImage = new Particle(likecolor, likeradius, o, p,angle);
			ParticleSet.add(SImage);
		}

		for (int i=0;i<20;i++) {
			float angle=(float)18*i+9;
			double o = centerX+centerX * Math.cos(Math.toRadians(angle));
			double p = centerY+offsetY-centerY * Math.sin(Math.toRadians(angle));
			Particle SImage = new Particle(normalcolor, normalradius, o, p,angle);
			ParticleSet.add(SImage);
		}

		for (int i=0;i<36;i++) {
			float angle=(float)10*i+5;
			double o = centerX+centerX * Math.cos(Math.toRadians(angle));
			double p = centerY+offsetY-centerY * Math.sin(Math.toRadians(angle));
			Particle SImage = new Particle(backcolor, backradius, o, p,angle);
			ParticleSet.add(SImage);
		}
	}
}
