/*
 * Looks for a Wi-Fi scan result the filter accepts, starting new scans until one appears or the
 * retry limit passes. run checks the current results first; if none match, it registers the
 * receiver once and sends message 2. Each message 2 either starts a scan and counts a retry or,
 * past maxRetries, clears the handler, unregisters and reports error code -1. Both outcomes remove
 * pending messages and unregister before calling back, directly on the main thread or posted
 * otherwise.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

public final class WifiScanTask extends MainHandlerTask {
	private final int maxRetries;
	final ScanResultFilter filter;
	private final MSmartDataCallback<ScanResult> callback;
	BroadcastReceiver receiver;
	private int retryCount;
	/**
	 * Guards registration so the success and the error path can both call unregisterReceiver
	 * without a second unregister.
	 */
	private boolean registered = false;
	private Context context;

	public WifiScanTask(
			Context context,
			ScanResultFilter filter,
			MSmartDataCallback<ScanResult> callback) {
		this.receiver = new WifiScanReceiver(this);
		this.context = context;
		// Failure is reported only when retryCount exceeds 10, so 11 scans start first: message 2
		// at counts 0 through 10 each starts one.
		this.maxRetries = 10;
		this.filter = filter;
		this.callback = callback;
		this.retryCount = 0;
	}

	public final void run() {
		List<ScanResult> results = NetworkManager.getInstance().getWifiHelper().getScanResults();
		if (results != null) {
			for (ScanResult sr : results) {
				if (!this.filter.accept(sr)) continue;
				notifyResult(sr);
				return;
			}
		}
		if (!this.registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.wifi.SCAN_RESULTS");
			this.context.registerReceiver(this.receiver, filter);
			this.registered = true;
		}
		this.handler.sendEmptyMessage(2);
	}

	protected final boolean onMessage(Message msg) {
		if (msg.what == 2) {
			if (this.retryCount > this.maxRetries) {
				MSmartErrorMessage err = new MSmartErrorMessage();
				err.setErrorCode(-1);
				err.setErrorMessage("Enable wifi timeout!");
				MSmartDataCallback<ScanResult> callback = this.callback;
				this.handler.removeCallbacksAndMessages(null);
				unregisterReceiver();
				if (callback != null)
					if (MainHandlerTask.isMainThread())
						callback.onError(err);
					else
						this.handler.post(new WifiErrorNotifier(this, callback, err));
			}
			else {
				this.retryCount += 1;
				NetworkManager.getInstance().getWifiHelper().startScan();
			}
			return true;
		}
		return super.onMessage(msg);
	}

	private void unregisterReceiver() {
		if (this.registered) {
			this.context.unregisterReceiver(this.receiver);
			this.registered = false;
		}
	}

	protected final void notifyResult(ScanResult result) {
		MSmartDataCallback<ScanResult> callback = this.callback;
		this.handler.removeCallbacksAndMessages(null);
		unregisterReceiver();
		if (callback != null)
			if (MainHandlerTask.isMainThread())
				callback.onComplete(result);
			else
				this.handler.post(new ScanResultNotifier(this, callback, result));
	}

	public static abstract interface ScanResultFilter {
		public abstract boolean accept(ScanResult paramScanResult);
	}
}
