/*
 * Receives the router-network search result for the NormalConfigurator flow. The merge is wider
 * than in the ConnectStep version: an id of "0" is ignored, an empty SSID or one ending in "xxxx"
 * is replaced by the found one, and an unknown type is parsed from the SSID. Success registers id
 * and serial with DeviceManager and posts an ACTIVE_DEVICE step message. Failure clears
 * NetworkManager's device cache, then either leaves the attempt to the flow's retry or reports
 * 15104. A result counts only while the flow is RUNNING on FIND_DEVICE_IN_ROUTER.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.NormalConfigurator;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 在路由器中找到设备结果回调.
 */
final class NormalFindDeviceInRouterCallback implements MSmartDataCallback {
    final NormalConfigurator step;

    NormalFindDeviceInRouterCallback(NormalConfigurator step) {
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
            // Ids that are empty or exactly "0" keep the flow's existing deviceID; the serial on
            // the next line is copied even when null.
            if (!TextUtils.isEmpty(device.deviceID) && !device.deviceID.equals("0")) {
                step.flow.device.deviceID = device.deviceID;
            }
            step.flow.device.deviceSN = device.deviceSN;
            // Type and subtype are taken from the scan only if the flow lacks them and the scan
            // value is not "0x00" or "0".
            if (TextUtils.isEmpty(step.flow.device.deviceType) && !TextUtils.isEmpty(device.deviceType) && !device.deviceType.equalsIgnoreCase("0x00")) {
                step.flow.device.setDeviceType(device.deviceType);
            }
            if ((TextUtils.isEmpty(step.flow.device.deviceSubtype)) && !TextUtils.isEmpty(device.deviceSubtype) && !device.deviceSubtype.equals("0")) {
                step.flow.device.deviceSubtype = device.deviceSubtype;
            }
            if (!TextUtils.isEmpty(device.deviceProtocolVersion)) {
                step.flow.device.deviceProtocolVersion = device.deviceProtocolVersion;
            }
            // The SSID is lowercased before the suffix test, so "abc_XXXX" also counts as a
            // placeholder and is replaced when the scanned SSID is non-empty.
            if ((TextUtils.isEmpty(step.flow.device.deviceSSID) || step.flow.device.deviceSSID.toLowerCase().endsWith("xxxx")) && !TextUtils.isEmpty(device.deviceSSID)) {
                step.flow.device.deviceSSID = device.deviceSSID;
            }

            // 设备类型未知时，从SSID中解析
            if (TextUtils.isEmpty(step.flow.device.deviceType) || step.flow.device.deviceType.equalsIgnoreCase("0x00")) {
                // This runs after the SSID merge, so a scanned SSID can still supply the type when
                // neither the flow nor the scan had one.
                step.flow.device.setDeviceType(WifiSsidUtils.parseSsidCode(step.flow.device.deviceSSID));
            }
            DeviceTypeName deviceTypeName = DeviceTypeDao.findByType(step.flow.device.deviceType);
            String deviceName = deviceTypeName == null ? "" : deviceTypeName.deviceTypeName;
            // An unknown type name becomes an empty string before the nickname is built from it,
            // the serial and the SSID.
            String nickName = WifiSsidUtils.buildDeviceKey(deviceName, step.flow.device.deviceSN, step.flow.device.deviceSSID);
            step.flow.device.deviceName = nickName;
            step.flow.device.deviceDescription = "";
            Logger.info(step.flow.device.toString());

            // Id and serial are registered before the step message is posted, so they are set by
            // the time ACTIVE_DEVICE is handled.
            DeviceManager.getInstance().setDeviceId(step.flow.device.deviceID, step.flow.device.deviceSN);

            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.ACTIVE_DEVICE);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage error) {
        // 释放子网扫描占有的资源.
        DeviceScanner.getInstance().unregisterReceiver();
        // The cache is cleared before the state check, so it is emptied even for a result that is
        // then ignored; the size logged on final failure is read after this clear.
        NetworkManager.getInstance().getDeviceCache().clearDevices();

        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
            if (step.flow.shouldRetry(step.flow.currentStep)) {
                Logger.warn("Find device in router failed,retry it!");
            } else {
                Logger.info(NetworkManager.getInstance().getDeviceCache().getDevices().size() + "----------");
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(15104,
                    "Find device in router timeout!");
                step.flow.reportError(errorMessage);
            }
        }
    }
}
