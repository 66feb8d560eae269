/*
 * Runs a timed scan on the shared DeviceScanner and hands every device seen in that window to the
 * callback as one list. For a positive duration, run clears the map, sets running, attaches a
 * MapScanListener and schedules message 1; onMessage then detaches the listener and delivers the
 * map's values. A duration of zero or below only adjusts the scanner and never reaches the
 * callback.
 */
package com.branoro.iot.sdk;

import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceCollector extends MainHandlerTask {
	public volatile MSmartDataCallback<List<BroadcastDevice>> callback;
	/**
	 * Keyed by serial number, so a device seen repeatedly during one scan is listed once with its
	 * latest broadcast.
	 */
	final Map<String, BroadcastDevice> devicesByKey;
	final DeviceScanTask.DeviceFilter filter;
	private DeviceScanner.ScanListener listener = new MapScanListener(this);
	private final int durationMs;
	private static final DeviceScanner.ScanListener emptyListener = new NoopScanListener();
	protected volatile boolean running;

	public DeviceCollector(int durationMs) {
		this.filter = null;
		this.durationMs = durationMs;
		this.devicesByKey = new HashMap();
	}

	public final void run() {
		this.devicesByKey.clear();
		// Non-positive durations only steer the scanner: 0 starts it, -1 starts it with the no-op
		// listener attached, and anything below -1 stops it.
		switch (this.durationMs) {
			case 0:
				DeviceScanner.getInstance().removeListener(emptyListener);
				DeviceScanner.getInstance().start();
				break;
			case -1:
				DeviceScanner.getInstance().addFastListener(emptyListener);
				DeviceScanner.getInstance().start();
				break;
			default:
				if (this.durationMs < -1) {
					DeviceScanner.getInstance().removeListener(emptyListener);
					DeviceScanner.getInstance().stop();
				}
		}

		if (this.durationMs > 0) {
			this.running = true;
			DeviceScanner.getInstance().removeListener(emptyListener);
			DeviceScanner.getInstance().addFastListener(this.listener);
			DeviceScanner.getInstance().start();
			this.handler.sendEmptyMessageDelayed(1, this.durationMs);
		}
	}

	public final boolean cancel() {
		this.running = false;
		this.handler.removeMessages(1);
		DeviceScanner.getInstance().removeListener(this.listener);
		return true;
	}

	protected final boolean onMessage(Message msg) {
		if ((msg.what == 1) && (this.running)) {
			this.running = false;
			DeviceScanner.getInstance().removeListener(this.listener);
			MSmartDataCallback<List<BroadcastDevice>> callback = this.callback;
			if (callback != null) {
				callback.onComplete(new ArrayList(this.devicesByKey.values()));
			}
			return true;
		}
		return super.onMessage(msg);
	}

	protected final void finalize() throws Throwable {
		DeviceScanner.getInstance().removeListener(this.listener);
		super.finalize();
	}
}
