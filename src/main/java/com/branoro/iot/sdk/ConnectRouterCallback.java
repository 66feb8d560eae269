/*
 * Handles the outcome of joining the home router, the step before connecting to the device's
 * access point. Success records the router's BSSID from the current Wi-Fi connection and queues
 * CONNECT_DEVICE_AP. Failure wraps the step in a RetryStep with the router SSID and a
 * ConnectRouterRetryCallback, then hands a cause-specific error to handleFailure. Callbacks are
 * dropped unless the flow is RUNNING and on CONNECT_ROUTER.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ConnectRouterCallback implements MSmartCallback {
    final DeviceConfigFlow.ConfigSession session;

    ConnectRouterCallback(DeviceConfigFlow.ConfigSession configSession) {
        this.session = configSession;
    }

    @Override
    public final void onComplete() {
        if (DeviceConfigTask.ConfigState.RUNNING == session.flow.state && session.flow.currentStep != null && session.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_ROUTER) {
            Logger.info("Connect router success");
            // The BSSID is read right after the connect succeeds, while the phone is still on the
            // router.
            session.flow.session.bssid = NetworkManager.getInstance().getWifiState().getConnectionInfo().getBSSID();
            // Unlike the AP steps, this next step is built with 0 as its second argument.
            DeviceConfigFlow.ConfigStepMessage nextStep = session.flow.new ConfigStepMessage(session.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.CONNECT_DEVICE_AP);
            session.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == session.flow.state && session.flow.currentStep != null && session.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_ROUTER) {
            // The retry is tied to the current step and to routerSsid.
            DeviceConfigFlow.RetryStep retryStep = session.flow.new RetryStep(session.flow.currentStep, session.flow.session.routerSsid);
            retryStep.setCallback(new ConnectRouterRetryCallback(this, retryStep));
            // The codes map as -4 to 12802, -1 to 12804 and -3 to 12803, all under 12800; other
            // codes get the plain 12800.
            int errorCode = errorMessage.getErrorCode();
            // A wrong password is the only case passed to handleFailure with false; timeout, wifi
            // off and other failures pass true.
            if (-4 == errorCode) {
                Logger.log("Connect router failed as password wrong!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(12800, 12802, "Router password wrong!");
                session.flow.handleFailure(error, false, retryStep);
            } else if (-1 == errorCode) {
                Logger.log("Connect router timeout!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(12800, 12804, "Connect router timeout!");
                session.flow.handleFailure(error, true, retryStep);
            } else if (-3 == errorCode) {
                Logger.log("Connect router failed as wifi not enable!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(12800, 12803, "Wifi not enable!");
                session.flow.handleFailure(error, true, retryStep);
            } else {
                // Any unlisted code, whatever its value, takes this branch and gets the base code
                // only.
                Logger.log("Connect router failed as net id is -1!");
                MSmartErrorMessage error = new MSmartErrorMessage(12800, "Connect router failed!", null);
                session.flow.handleFailure(error, true, retryStep);
            }
        }
    }
}
