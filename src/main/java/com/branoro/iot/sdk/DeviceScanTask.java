/*
 * Waits for the first device from the shared DeviceScanner that the filter accepts, or reports a
 * timeout. run sets running, attaches a ScanListener and schedules message 1 after timeoutMs; the
 * listener records each new serial in foundSns, stops the task and calls notifyDevice. If message
 * 1 arrives with foundSns empty, onMessage sends error code -1. Callbacks run directly on the main
 * thread and are posted to the handler otherwise.
 */
package com.branoro.iot.sdk;

import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceScanTask extends MainHandlerTask {
	public volatile MSmartDataCallback<BroadcastDevice> callback;
	/**
	 * Always true from the constructor, so ScanListener stops after the first accepted device.
	 */
	final boolean stopOnFirst;
	final DeviceFilter deviceFilter;
	/**
	 * Copy-on-write so it can be read and written from different threads without locking.
	 */
	volatile List<String> foundSns;
	DeviceScanner.ScanListener scanListener = new ScanListener(this);
	private final int timeoutMs;
	protected volatile boolean running;

	public DeviceScanTask(DeviceFilter deviceFilter, int timeoutMs) {
		this.deviceFilter = deviceFilter;
		this.timeoutMs = timeoutMs;
		this.stopOnFirst = true;
		this.foundSns = new CopyOnWriteArrayList();
	}

	public final void run() {
		this.running = true;
		DeviceScanner.getInstance().addFastListener(this.scanListener);
		DeviceScanner.getInstance().start();
		this.handler.sendEmptyMessageDelayed(1, this.timeoutMs);
	}

	public final boolean cancel() {
		DeviceScanner.getInstance().removeListener(this.scanListener);
		this.handler.removeMessages(1);
		this.running = false;
		return true;
	}

	protected final boolean onMessage(Message msg) {
		if (msg.what == 1) {
			DeviceScanner.getInstance().removeListener(this.scanListener);
			// A non-empty list means a device was already delivered, so the timeout stays silent.
			if (this.foundSns.size() == 0) {
				this.running = false;
				MSmartErrorMessage err = new MSmartErrorMessage();
				err.setErrorCode(-1);
				err.setErrorMessage("Scan Device timeout!");
				MSmartDataCallback<BroadcastDevice> callback = this.callback;
				DeviceScanner.getInstance().removeListener(this.scanListener);
				if (callback != null)
					if (MainHandlerTask.isMainThread())
						callback.onError(err);
					else
						this.handler.post(new DeviceScanErrorNotifier(this, callback, err));
			}
			return true;
		}
		return super.onMessage(msg);
	}

	protected final void notifyDevice(BroadcastDevice device) {
		MSmartDataCallback<BroadcastDevice> callback = this.callback;
		DeviceScanner.getInstance().removeListener(this.scanListener);
		if (callback != null)
			if (MainHandlerTask.isMainThread())
				callback.onComplete(device);
			else
				this.handler.post(new DeviceCompleteNotifier(this, callback, device));
	}

	protected final void finalize() throws Throwable {
		DeviceScanner.getInstance().removeListener(this.scanListener);
		super.finalize();
	}

	public static abstract interface DeviceFilter {
		public abstract boolean accept(BroadcastDevice paramBroadcastDevice);
	}
}
