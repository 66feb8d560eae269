/*
 * Handles the outcome of joining the device's access point during configuration. On success it
 * queues FIND_DEVICE_IN_AP as the next step on the flow's handler. On failure it wraps the current
 * step in a RetryStep whose callback is a ConnectApRetryCallback, then passes a cause-specific
 * error to handleFailure. Both paths act only while the flow is RUNNING and still on
 * CONNECT_DEVICE_AP, so a callback that arrives after a stop or a step change is ignored.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ConnectApCallback implements MSmartCallback {
    final DeviceConfigFlow.ConfigSession session;

    ConnectApCallback(DeviceConfigFlow.ConfigSession configSession) {
        this.session = configSession;
    }

    @Override
    public final void onComplete() {
        if (DeviceConfigTask.ConfigState.RUNNING == session.flow.state && session.flow.currentStep != null && session.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_DEVICE_AP) {
            Logger.info("Connect AP success");
            // The next step's index is the current index plus one; for example, step 3 queues step
            // 4.
            DeviceConfigFlow.ConfigStepMessage nextStep = session.flow.new ConfigStepMessage(session.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP);
            session.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == session.flow.state && session.flow.currentStep != null && session.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_DEVICE_AP) {
            // The retry is tied to the current step and to the session's apSsid.
            DeviceConfigFlow.RetryStep retryStep = session.flow.new RetryStep(session.flow.currentStep, session.flow.session.apSsid);
            retryStep.setCallback(new ConnectApRetryCallback(this, retryStep));
            // The codes map as -4 to 13059, -1 to 13058 and -3 to 13057, all under 13056.
            int errorCode = errorMessage.getErrorCode();
            // Unlike the router case, a wrong AP password is passed to handleFailure with true, the
            // same as the other failures.
            if (-4 == errorCode) {
                Logger.log("Connect AP failed as password wrong!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13056, 13059, "AP password wrong!");
                session.flow.handleFailure(error, true, retryStep);
            } else if (-1 == errorCode) {
                Logger.log("Connect AP timeout!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13056, 13058, "Connect device AP timeout!");
                session.flow.handleFailure(error, true, retryStep);
            } else if (-3 == errorCode) {
                Logger.log("Connect AP failed as wifi not enable!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13056, 13057, "Wifi not enable!");
                session.flow.handleFailure(error, true, retryStep);
            } else {
                // Any other code, including unknown ones, gets the plain 13056 error, built
                // directly rather than through buildError.
                Logger.log("Connect AP failed as net id is -1!");
                MSmartErrorMessage error = new MSmartErrorMessage(13056, "Connect device AP failed!", null);
                session.flow.handleFailure(error, true, retryStep);
            }
        }
    }
}
