/*
 * Handles a broadcast device result for a DeviceSearchSession. On success it unregisters the
 * scanner's receiver and, while the session runs, copies the fields into a new Device, stores it,
 * cancels lanFinder and releases the latch.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeviceDetailCallback implements MSmartDataCallback {
	final DeviceSearchSession task;

	DeviceDetailCallback(DeviceSearchSession task) {
		this.task = task;
	}

	public final void onComplete(Object o) {
		BroadcastDevice bd = (BroadcastDevice) o;

		DeviceScanner.getInstance().unregisterReceiver();
		if (this.task.running) {
			Device d = new Device();
			d.deviceSN = bd.deviceSN;
			d.deviceSSID = bd.deviceSSID;
			d.deviceID = bd.deviceId;
			d.setDeviceType(HexUtils.byteToHex(bd.deviceType));
			d.deviceSubtype = Short.toString(bd.deviceSubType);
			d.deviceProtocolVersion = bd.protocolVersion;
			d.deviceDescription = "";
			this.task.device = d;

			this.task.lanFinder.cancel();
			this.task.completeSession();
			this.task.latch.countDown();
		}
	}

	public final void onError(MSmartErrorMessage errorMessage) {
		if (this.task.running) {
			this.task.completeSession();
			// On error the latch is released only once completedCount equals totalCount, so the
			// waiter is not woken while other searches are pending.
			if (this.task.completedCount == this.task.totalCount)
				this.task.latch.countDown();
		}
	}
}
