/*
 * Receives the device found by scanning for broadcasts while connected to its AP. The result is
 * copied into the flow's device record, and its udpVersion picks which configurator the session
 * uses for the remaining steps. Either way it then queues CONNECT_DEVICE and starts the flow
 * timeout. A scan error is either left to shouldRetry or reported as 13312.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class FindDeviceInApCallback implements MSmartDataCallback {
    final DeviceConfigFlow.ConfigSession session;

    FindDeviceInApCallback(DeviceConfigFlow.ConfigSession configSession) {
        this.session = configSession;
    }

    @Override
    public final void onComplete(Object data) {
        BroadcastDevice broadcastDevice = (BroadcastDevice) data;
        // The receiver is unregistered before the state check, so it is released even when the
        // result arrives after the flow has stopped or moved on.
        DeviceScanner.getInstance().unregisterReceiver();
        if (DeviceConfigTask.ConfigState.RUNNING == session.flow.state && session.flow.currentStep != null && session.flow.currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_AP) {
            session.flow.foundDevice = broadcastDevice;
            session.flow.device.deviceSN = broadcastDevice.deviceSN;
            session.flow.device.deviceID = broadcastDevice.deviceId;
            session.flow.device.deviceSSID = broadcastDevice.deviceSSID;
            // A type of 0 leaves any existing device type in place.
            if (broadcastDevice.deviceType != 0) {
                session.flow.device.setDeviceType(HexUtils.byteToHex(broadcastDevice.deviceType));
            }
            // The short is stored as a decimal string; for example, 172 becomes "172".
            session.flow.device.deviceSubtype = Short.toString(broadcastDevice.deviceSubType);
            session.flow.configType = broadcastDevice.udpVersion;
            // udpVersion 2 selects ThirdGenConfigurator; every other value, including 0, uses
            // NormalConfigurator.
            if (2 == session.flow.configType) {
                Logger.info("Device ap configuration type is third generation!");
                // The configurator is set before CONNECT_DEVICE is sent, so it is in place when
                // that message is handled.
                session.configurator = session.flow.new ThirdGenConfigurator((byte) 0);
                DeviceConfigFlow.ConfigStepMessage nextStep = session.flow.new ConfigStepMessage(session.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.CONNECT_DEVICE);
                session.flow.handler.sendMessage(nextStep.toMessage());
                DeviceConfigFlow.startTimeout(session.flow);
                return;
            }
            Logger.info("Device ap configuration type is normal!");
            session.configurator = session.flow.new NormalConfigurator((byte) 0);
            DeviceConfigFlow.ConfigStepMessage nextStep = session.flow.new ConfigStepMessage(session.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.CONNECT_DEVICE);
            session.flow.handler.sendMessage(nextStep.toMessage());
            DeviceConfigFlow.startTimeout(session.flow);
        }
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        // The receiver is unregistered here as well, before the state check, for the same reason
        // as on success.
        DeviceScanner.getInstance().unregisterReceiver();
        if (DeviceConfigTask.ConfigState.RUNNING == session.flow.state && session.flow.currentStep != null && session.flow.currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_AP) {
            if (session.flow.shouldRetry(session.flow.currentStep)) {
                Logger.warn("Find device in AP timeout,retry it!");
                return;
            }
            MSmartErrorMessage error = DeviceConfigFlow.buildError(13312, "Find device in AP timeout!");
            session.flow.reportError(error);
        }
    }
}
