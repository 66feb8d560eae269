/*
 * While its DeviceScanTask runs, logs each broadcast device, applies the optional filter and skips
 * serials already in foundSns. A new device is recorded and, with stopOnFirst, the task is stopped
 * before notifyDevice, so later broadcasts are ignored.
 */
package com.branoro.iot.sdk;

final class ScanListener implements DeviceScanner.ScanListener {
	final DeviceScanTask task;

	ScanListener(DeviceScanTask task) {
		this.task = task;
	}

	public final void onDeviceFound(BroadcastDevice device) {
		if (this.task.running) {
			Logger.log("Broadcast found device: " + device.toString());
			if ((this.task.deviceFilter == null) || (this.task.deviceFilter.accept(device))) {
				if (!this.task.foundSns.contains(device.deviceSN)) {
					this.task.foundSns.add(device.deviceSN);
					if (this.task.stopOnFirst) {
						this.task.running = false;
						this.task.handler.removeMessages(1);
						DeviceScanner.getInstance().removeListener(this.task.scanListener);
					}
					this.task.notifyDevice(device);
				}
			}
		}
	}
}
