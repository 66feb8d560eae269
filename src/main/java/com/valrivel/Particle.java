package com.valrivel;

/**
 * One dot of the particle circle: its colour and radius, where it is now (startX, startY), the
 * angle it moves along, and the point it returns to (X, Y).
 */
public class Particle {
	public int color;
	public float r;
	public double startX;
	public double startY;
	public double degrees;
	public double X;
	public double Y;

	public Particle(int color, float r, double startX, double startY, double degrees) {
		this.color = color;
		this.r = r;
		this.startX = startX;
		this.startY = startY;
		this.degrees = degrees;
		// The point it returns to starts as its starting position.
		this.X = startX;
		this.Y = startY;
	}
}
