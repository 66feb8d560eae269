/*
 * Handles the device's reply to the basic info request during normal configuration. A reply sets
 * the device type and subtype, then posts GetBasicInfoSuccessRunnable to the flow's handler. A
 * timeout carries on with subtype "0" through GetBasicInfoFailureRunnable, while other failures
 * end the flow with a 14080-based error. Results are ignored unless the flow is RUNNING on
 * GET_DEVICE_BASIC_INFO.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class GetBasicInfoTask extends BaseResponseHandler<DeviceInfoResponse> {
    final DeviceConfigFlow.NormalConfigurator configurator;

    GetBasicInfoTask(DeviceConfigFlow.NormalConfigurator normalConfigurator) {
        this.configurator = normalConfigurator;
    }

    @Override
    protected final void onSuccess(TransportResult<DeviceInfoResponse> transportResult) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
            // infoType is rendered as hex text so it can be compared with the SSID code.
            String deviceType = HexUtils.byteToHex(transportResult.getData().infoType);
            // a type code carried in the AP's SSID takes precedence over the reported one
            String ssidCode = WifiSsidUtils.parseSsidCode(configurator.flow.device.deviceSSID);
            if (!TextUtils.isEmpty(ssidCode)) {
                // Every "0x" is removed, so "0xAC" becomes "AC". A reported "ac" then matches
                // ignoring case and is kept, while a reported "B0" is replaced by "AC".
                String ssidCodeClean = ssidCode.replace("0x", "");
                // An SSID code that is only "0x" becomes empty and is ignored.
                if (!TextUtils.isEmpty(ssidCodeClean) && !ssidCodeClean.equalsIgnoreCase(deviceType)) {
                    deviceType = ssidCodeClean;
                }
            }
            configurator.flow.device.setDeviceType(deviceType);
            short subType = transportResult.getData().infoValue;
            // The subtype is stored as a decimal string of the short.
            configurator.flow.device.deviceSubtype = Short.toString(subType);
            Logger.info(String.format("Get device a0 info success, device type: %s subType: %s", configurator.flow.device.deviceType, configurator.flow.device.deviceSubtype));
            configurator.flow.handler.post(new GetBasicInfoSuccessRunnable(this));
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
            // socket dropped: reconnect and repeat this step without using up a retry
            if (-104 == errorCode && configurator.flow.currentStep.index > 0) {
                configurator.flow.currentStep.retries--;
                configurator.connect(configurator.flow.currentStep);
                Logger.warn("Get device a0 info failed as socket disconnected,retry it!");
                return;
            }
            // A timeout is not fatal: the device type keeps whatever value it already had, and
            // only the subtype is reset to "0". The remaining codes map -103 to 14083, -100 to
            // 14081 and -104 to 14084, and any other code gets the base 14080. Each error carries
            // the transport's message text.
            if (-102 == errorCode) {
                Logger.log("Get device a0 info timeout!");
                configurator.flow.device.deviceSubtype = "0";
                Logger.info(String.format("Get device a0 info success, device type: %s subType: %s", configurator.flow.device.deviceType, configurator.flow.device.deviceSubtype));
                configurator.flow.handler.post(new GetBasicInfoFailureRunnable(this));
            } else if (-103 == errorCode) {
                Logger.log("Get device a0 info failed as can not resolve response!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14080, 14083, errorMessage);
                configurator.flow.reportError(error);
            } else if (-100 == errorCode) {
                Logger.log("Get device a0 info failed as interrupted!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14080, 14081, errorMessage);
                configurator.flow.reportError(error);
            } else if (-104 == errorCode) {
                Logger.log("Get device a0 info failed as socket disconnected!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14080, 14084, errorMessage);
                configurator.flow.reportError(error);
            } else {
                Logger.log("Get device a0 info failed!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14080, errorMessage);
                configurator.flow.reportError(error);
            }
        }
    }
}
