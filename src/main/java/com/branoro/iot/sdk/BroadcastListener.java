/*
 * Scan listener that records each broadcast device in the session's map, keyed by serial number,
 * only while the session is running; a repeated serial replaces the earlier entry.
 */
package com.branoro.iot.sdk;

final class BroadcastListener implements DeviceScanner.ScanListener {
    final DeviceConfigTask.ConfigSession listener;

    BroadcastListener(DeviceConfigTask.ConfigSession configSession) {
        this.listener = configSession;
    }

    // com.branoro.iot.sdk.DeviceScanner.ScanListener
    public final void onDeviceFound(BroadcastDevice device) {
        if (this.listener.running) {
            this.listener.devices.put(device.deviceSN, device);
        }
    }
}
