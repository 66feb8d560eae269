/*
 * Handles the outcome of a retried device-AP connection. On success it records the SSID actually
 * joined as the session's apSsid, which SsidMatcher later compares against broadcasts, and then
 * queues FIND_DEVICE_IN_AP. Any failure reports the generic 13056 error through handleFailure with
 * the same RetryStep.
 */
package com.branoro.iot.sdk;

import android.net.wifi.WifiInfo;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ConnectApRetryCallback implements MSmartCallback {
    final ConnectApCallback parent;

    final DeviceConfigFlow.RetryStep retry;

    ConnectApRetryCallback(ConnectApCallback connectApCallback, DeviceConfigFlow.RetryStep retryStep) {
        this.parent = connectApCallback;
        this.retry = retryStep;
    }

    @Override
    public final void onComplete() {
        // Only the RUNNING state is checked here, not which step is current.
        if (DeviceConfigTask.ConfigState.RUNNING == parent.session.flow.state) {
            WifiInfo wifiInfo = NetworkManager.getInstance().getWifiState().getConnectionInfo();
            if (wifiInfo != null) {
                // Android's getSSID wraps a UTF-8 SSID in double quotes, so the value goes through
                // stripQuotes before it is stored.
                parent.session.flow.session.apSsid = WifiSsidUtils.stripQuotes(wifiInfo.getSSID());
            }
            DeviceConfigFlow.ConfigStepMessage nextStep = parent.session.flow.new ConfigStepMessage(parent.session.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP);
            parent.session.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == parent.session.flow.state) {
            MSmartErrorMessage error = new MSmartErrorMessage(13056, "Connect device AP failed!", null);
            parent.session.flow.handleFailure(error, true, retry);
        }
    }
}
