/*
 * Scan listener that ignores every device; DeviceCollector shares one instance.
 */
package com.branoro.iot.sdk;

final class NoopScanListener implements DeviceScanner.ScanListener {
	public final void onDeviceFound(BroadcastDevice device) {
	}
}
