/*
 * Scan filter that accepts a broadcast whose SSID matches the LAN task's device SSID, ignoring
 * case; the find-in-router step uses it.
 */
package com.branoro.iot.sdk;

final class DeviceNameFilter implements DeviceScanTask.DeviceFilter {
    final ConfigStepHandler handler;

    DeviceNameFilter(ConfigStepHandler configStepHandler) {
        this.handler = configStepHandler;
    }

    // com.branoro.iot.sdk.DeviceScanTask.DeviceFilter
    public final boolean accept(BroadcastDevice broadcastDevice) {
        return broadcastDevice.deviceSSID.equalsIgnoreCase(this.handler.owner.deviceInfo.deviceSSID);
    }
}
