/*
 * Each pass locks the canvas and draws under the holder's lock. A locked canvas is always posted
 * back in finally before the thread sleeps. Clearing flag stops the loop after the current frame;
 * an interrupt during sleep ends it at once.
 */
package com.valrivel;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws a particle view's frame on its surface until flag is cleared.
 */
public class DrawThread extends Thread {
	public boolean flag = true;
	/**
	 * Milliseconds between frames, so at most about 50 frames a second.
	 */
	int sleepSpan = 20;
	private final SurfaceHolder holder;
	private final Painter painter;

	interface Painter {
		void doDraw(Canvas canvas);
	}

	public DrawThread(ParticleView father, SurfaceHolder holder) {
		this(holder, father::doDraw);
	}

	public DrawThread(com.valrivel.h.ParticleView father, SurfaceHolder holder) {
		this(holder, father::doDraw);
	}

	private DrawThread(SurfaceHolder holder, Painter painter) {
		this.holder = holder;
		this.painter = painter;
	}

	@Override
	public void run() {
		while (flag) {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				// lockCanvas gives null while the surface is not ready, and that frame is skipped.
				if (canvas != null) {
					synchronized (holder) {
						painter.doDraw(canvas);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				sleep(sleepSpan);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
