/*
 * Handler callback that routes every message to the owning task's onMessage and returns its
 * handled flag.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Message;

final class TaskMessageCallback implements Handler.Callback {
	final MainHandlerTask task;

	TaskMessageCallback(MainHandlerTask task) {
		this.task = task;
	}

	public final boolean handleMessage(Message msg) {
		return task.onMessage(msg);
	}
}
