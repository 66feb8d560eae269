/*
 * Scan filter that accepts a broadcast only when its serial number equals the search session's sn,
 * ignoring case.
 */
package com.branoro.iot.sdk;

final class DeviceIdFilter implements DeviceScanTask.DeviceFilter {
    final DeviceSearchSession task;

    DeviceIdFilter(DeviceSearchSession deviceSearchSession) {
        this.task = deviceSearchSession;
    }

    // com.branoro.iot.sdk.DeviceScanTask.DeviceFilter
    public final boolean accept(BroadcastDevice broadcastDevice) {
        return broadcastDevice.deviceSN.equalsIgnoreCase(this.task.sn);
    }
}
