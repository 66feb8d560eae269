/*
 * Accepts a broadcast device when its SSID equals the session's apSsid ignoring case; a null
 * broadcast SSID is rejected.
 */
package com.branoro.iot.sdk;

final class SsidMatcher implements DeviceScanTask.DeviceFilter {
    final DeviceConfigFlow.ConfigSession session;

    SsidMatcher(DeviceConfigFlow.ConfigSession configSession) {
        this.session = configSession;
    }

    @Override
    public final boolean accept(BroadcastDevice broadcastDevice) {
        return session.flow.session.apSsid.equalsIgnoreCase(broadcastDevice.deviceSSID);
    }
}
