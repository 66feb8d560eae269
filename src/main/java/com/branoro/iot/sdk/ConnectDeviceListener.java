/*
 * Listens for the first connection attempt to the device during a normal configuration. A
 * successful connect stores the channel on the flow and queues WRITE_DEVICE_ID. A failed connect
 * either leaves the step to shouldRetry or reports a connect error. Both handlers act only while
 * the flow is RUNNING on CONNECT_DEVICE, and both unregister from the channel so later state
 * changes don't reach them.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ConnectDeviceListener implements DeviceChannel.ChannelStateListener {
    final DeviceConfigFlow.NormalConfigurator configurator;

    ConnectDeviceListener(DeviceConfigFlow.NormalConfigurator normalConfigurator) {
        this.configurator = normalConfigurator;
    }

    /**
     * Disconnects are ignored; only connect outcomes drive the step.
     */
    @Override
    public final void onDisconnected(DeviceChannel deviceChannel) {
    }

    @Override
    public final void onConnected(DeviceChannel deviceChannel) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_DEVICE) {
            Logger.info("Connect device success!");
            // The flow keeps this channel for the later steps; for example, WriteDeviceIdTask sets
            // its key.
            configurator.flow.deviceChannel = deviceChannel;
            configurator.flow.deviceChannel.removeStateListener(this);
            DeviceConfigFlow.ConfigStepMessage nextStep = configurator.flow.new ConfigStepMessage(configurator.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.WRITE_DEVICE_ID);
            configurator.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onConnectFailed(DeviceChannel deviceChannel, int errorCode) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_DEVICE) {
            deviceChannel.removeStateListener(this);
            // When shouldRetry returns true, no error is reported here.
            if (configurator.flow.shouldRetry(configurator.flow.currentStep)) {
                Logger.warn("Connect device failed,retry it!");
                return;
            }
            // Code -2 gets the specific code 13569; every other code gets the base 13568.
            if (-2 == errorCode) {
                Logger.log("Connect device exception!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13568, 13569, "Device connect exception!");
                configurator.flow.reportError(error);
                return;
            }
            Logger.log("Connect device failed!");
            MSmartErrorMessage error = DeviceConfigFlow.buildError(13568, "Device connect failed!");
            configurator.flow.reportError(error);
        }
    }
}
