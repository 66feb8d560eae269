/*
 * Base for Runnable tasks whose handler, bound to the main looper, forwards every message to
 * onMessage; by default cancel returns false.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainHandlerTask
		implements Runnable {
	protected final Handler handler = new Handler(Looper.getMainLooper(), new TaskMessageCallback(this));

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public boolean cancel() {
		return false;
	}

	protected boolean onMessage(Message msg) {
		return true;
	}
}
