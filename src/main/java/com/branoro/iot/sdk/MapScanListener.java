/*
 * Adds each device the collector's filter accepts to its serial-keyed map, only while the
 * collector is running.
 */
package com.branoro.iot.sdk;

final class MapScanListener implements DeviceScanner.ScanListener {
	final DeviceCollector task;

	MapScanListener(DeviceCollector task) {
		this.task = task;
	}

	public final void onDeviceFound(BroadcastDevice device) {
		if (this.task.running) {
			if ((this.task.filter == null) || (this.task.filter.accept(device))) {
				this.task.devicesByKey.put(device.deviceSN, device);
			}
		}
	}
}
