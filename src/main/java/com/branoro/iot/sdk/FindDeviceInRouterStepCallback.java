/*
 * Receives the result of searching the router's network for the device during a ConnectStep flow.
 * On success it merges the found device's identity into the flow's device, builds a display name,
 * registers id and serial with DeviceManager, and posts an ACTIVE_DEVICE step message to the flow
 * handler. On error it either leaves the attempt to the flow's retry or reports error 15104. Both
 * paths unregister the scanner receiver first. Both then ignore the result unless the flow is
 * RUNNING and still on FIND_DEVICE_IN_ROUTER, so a late callback from a finished step changes
 * nothing.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.ConnectStep;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 在路由器中找到设备结果回调.
 */
final class FindDeviceInRouterStepCallback implements MSmartDataCallback {
    final ConnectStep step;

    FindDeviceInRouterStepCallback(ConnectStep step) {
        this.step = step;
    }

    @Override
    public final void onComplete(Object data) {
        Device device = (Device) data;
        // 释放子网扫描占有的资源.
        DeviceScanner.getInstance().unregisterReceiver();

        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
            Logger.info("Find device in router or wan success");
            if (!TextUtils.isEmpty(device.deviceID)) {
                // Any non-empty id replaces the flow's id, including "0", which the
                // NormalConfigurator version rejects; the serial on the next line is copied even
                // when null.
                step.flow.device.deviceID = device.deviceID;
            }
            step.flow.device.deviceSN = device.deviceSN;
            // Type and subtype are filled only when the flow has none yet and the found value is
            // not a placeholder: "0x00" (case-insensitive) for type, "0" for subtype.
            if (TextUtils.isEmpty(step.flow.device.deviceType) && !TextUtils.isEmpty(device.deviceType) && !device.deviceType.equalsIgnoreCase("0x00")) {
                step.flow.device.setDeviceType(device.deviceType);
            }
            if ((TextUtils.isEmpty(step.flow.device.deviceSubtype)) && !TextUtils.isEmpty(device.deviceSubtype) && !device.deviceSubtype.equals("0")) {
                step.flow.device.deviceSubtype = device.deviceSubtype;
            }
            if (!TextUtils.isEmpty(device.deviceProtocolVersion)) {
                step.flow.device.deviceProtocolVersion = device.deviceProtocolVersion;
            }
            DeviceTypeName deviceTypeName = DeviceTypeDao.findByType(step.flow.device.deviceType);
            String deviceName = deviceTypeName == null ? "" : deviceTypeName.deviceTypeName;
            // The nickname uses the type name from DeviceTypeDao, or an empty string when the type
            // is unknown, plus the serial and SSID.
            String nickName = WifiSsidUtils.buildDeviceKey(deviceName, step.flow.device.deviceSN, step.flow.device.deviceSSID);
            step.flow.device.deviceName = nickName;
            step.flow.device.deviceDescription = "";
            Logger.info(step.flow.device.toString());

            // Registers the device id and serial number for the LAN key agreement.
            DeviceManager.getInstance().setDeviceId(step.flow.device.deviceID, step.flow.device.deviceSN);

            // The step index grows by one, e.g. current index 3 posts ACTIVE_DEVICE with index 4.
            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.ACTIVE_DEVICE);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage error) {
        // 释放子网扫描占有的资源.
        DeviceScanner.getInstance().unregisterReceiver();

        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
            // While shouldRetry allows another attempt, this branch only logs and reports nothing.
            if (step.flow.shouldRetry(step.flow.currentStep)) {
                Logger.warn("Find device in router failed,retry it!");
            } else {
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(15104,
                    "Find device in router timeout!");
                step.flow.reportError(errorMessage);
            }
        }
    }
}
