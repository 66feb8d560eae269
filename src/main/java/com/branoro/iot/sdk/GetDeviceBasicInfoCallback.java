/*
 * Handles the device's reply to the basic-info request during LAN configuration, and does nothing
 * once the owner has left RUNNING. On success it sets the device type, stores the subtype, and
 * queues the activate-device step with the next index through the owner's handler. On failure the
 * error code decides whether the step is resent, activation goes ahead anyway, or the task fails
 * with a detail code.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class GetDeviceBasicInfoCallback extends BaseResponseHandler<DeviceInfoResponse> {

    final ConfigStepHandler parent;

    GetDeviceBasicInfoCallback(ConfigStepHandler parent) {
        this.parent = parent;
    }

    @Override
    protected final void onSuccess(TransportResult<DeviceInfoResponse> result) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.parent.owner.state) {
            // The reported type byte becomes hex and is compared, ignoring case, with the SSID's
            // type after "0x" is stripped. For example, a reported byte whose hex form is AC
            // agrees with "0xAC", while an SSID type of "0xB1" would replace it.
            String deviceType = HexUtils.byteToHex(result.getData().infoType);
            String deviceTypeInSsid = WifiSsidUtils.parseSsidCode(this.parent.owner.deviceInfo.deviceSSID);
            if (!TextUtils.isEmpty(deviceTypeInSsid)) {
                deviceTypeInSsid = deviceTypeInSsid.replace("0x", "");
                if (!TextUtils.isEmpty(deviceTypeInSsid) && !deviceTypeInSsid.equalsIgnoreCase(deviceType)) {
                    // SSID中的设备类型与设备上报的不一致时，以SSID中的为准
                    deviceType = deviceTypeInSsid;
                }
            }
            // 更新设备类型
            this.parent.owner.deviceInfo.setDeviceType(deviceType);

            short subType = result.getData().infoValue;
            // Short.toString gives a signed decimal, so a raw value of 0xFFFF is stored as "-1".
            this.parent.owner.deviceInfo.deviceSubtype = Short.toString(subType);
            Logger.info(String.format("Get device a0 info success, device type: %s subType: %s",
                    this.parent.owner.deviceInfo.deviceType, this.parent.owner.deviceInfo.deviceSubtype));
            // The activate step takes the index after the current step and is queued through the
            // owner's handler, not run directly.
            LanDeviceConfigTask.ConfigStep configStep = this.parent.owner.new ConfigStep(this.parent.owner.currentStep.index + 1,
                    2, MSmartDeviceConfigStep.ACTIVE_DEVICE);
            this.parent.owner.handler.sendMessage(configStep.toMessage());
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.parent.owner.state) {

            // A socket disconnect (-104) is retried only while the current step index is above
            // zero. Retries is decremented and the same step is sent again. At index zero it falls
            // through to the error below.
            if (-104 == errorCode && this.parent.owner.currentStep.index > 0) {
                // 更新重试次数
                parent.owner.currentStep.retries--;
                this.parent.sendStepMessage(this.parent.owner.currentStep);
                Logger.error("Get device a0 info failed as socket disconnected,retry it!");
                return;
            }

            // A timeout does not fail configuration. Type and subtype are left unchanged here, and
            // activation is queued anyway.
            if (-102 == errorCode) {
                Logger.warn("Get device a0 info timeout!");
                // 超时后仍继续激活设备
                Logger.info("Set device sub type 0 as timeout!");
                LanDeviceConfigTask.ConfigStep configStep = this.parent.owner.new ConfigStep(this.parent.owner.currentStep
                        .index + 1, 2, MSmartDeviceConfigStep.ACTIVE_DEVICE);
                this.parent.owner.handler.sendMessage(configStep.toMessage());
                return;
            }
            // Parse failures, interrupts and unretried disconnects each report their own detail
            // code under the same top-level code 14080.
            if (-103 == errorCode) {
                Logger.warn("Get device a0 info failed as can not resolve response!");
                MSmartErrorMessage error = LanDeviceConfigTask.buildError(14080,
                        14083, errorMessage);
                LanDeviceConfigTask.notifyFailed(this.parent.owner, error);
                return;
            }

            if (-100 == errorCode) {
                Logger.warn("Get device a0 info failed as interrupted!");
                MSmartErrorMessage error = LanDeviceConfigTask.buildError(14080,
                        14081, errorMessage);
                LanDeviceConfigTask.notifyFailed(this.parent.owner, error);
                return;
            }
            if (-104 == errorCode) {
                Logger.warn("Get device a0 info failed as socket disconnected!");
                MSmartErrorMessage error = LanDeviceConfigTask.buildError(14080,
                        14084, errorMessage);
                LanDeviceConfigTask.notifyFailed(this.parent.owner, error);
                return;

            }
            // Any other error code reports 14080 with no detail code.
            Logger.warn("Get device a0 info failed!");
            MSmartErrorMessage error = LanDeviceConfigTask.buildError(14080,
                    errorMessage);
            LanDeviceConfigTask.notifyFailed(this.parent.owner, error);
        }
    }


}
