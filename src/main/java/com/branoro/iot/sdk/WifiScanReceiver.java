/*
 * Listens for Wi-Fi scan-results broadcasts for a WifiScanTask: the first result the task's filter
 * accepts goes to notifyResult, and when none match it sends message 2 so the task starts another
 * scan or gives up.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver {
	final WifiScanTask task;

	WifiScanReceiver(WifiScanTask task) {
		this.task = task;
	}

	public final void onReceive(
			Context context,
			Intent intent) {
		if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
			List<ScanResult> results = NetworkManager.getInstance().getWifiHelper().getScanResults();
			// Like run, this checks for null results before iterating.
			if (results != null) for (ScanResult sr : results) {
				if (!this.task.filter.accept(sr)) continue;
				this.task.notifyResult(sr);
				return;
			}
			this.task.handler.sendEmptyMessage(2);
		}
	}
}
