/*
 * Runs the bind stage of a NormalConfigurator flow. It puts the flow's device, and the family id
 * and tsn when present, into a "Bind Device" event (16386) and passes it to
 * EventDispatcher.interceptEvent; the returned error message decides the outcome. A null result or
 * error code 0 counts as success. Then a device id returned in the extras replaces the flow's, a
 * DeviceCollector built with 5000 is run on the single-thread pool, and onBindFinished is called.
 * After a first failure the same event is dispatched once more, and a second failure is reported
 * to the flow.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.DeviceConfigFlow.NormalConfigurator;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 绑定设备流程.
 */
final class NormalBindDeviceTask implements Runnable {
    final NormalConfigurator step;

    NormalBindDeviceTask(NormalConfigurator step) {
        this.step = step;
    }

    @Override
    public final void run() {
        if (RUNNING == step.flow.state) {
            MSmartEvent event = new MSmartEvent(16386, "Bind Device");
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", step.flow.device);
            // Empty or null family id and tsn are left out of the bundle rather than sent as empty
            // strings.
            if (!TextUtils.isEmpty(step.flow.apParams.deviceFamilyId)) {
                bundle.putString("familyID", step.flow.apParams.deviceFamilyId);
            }
            if(!TextUtils.isEmpty(step.flow.apParams.deviceTsn)){
                bundle.putString("tsn",step.flow.apParams.deviceTsn);
            }
            event.setExtraData(bundle);
            MSmartErrorMessage backResult = EventDispatcher.getInstance()
                .interceptEvent(event);

            // The state is checked again after each dispatch, so a result that returns after the
            // flow left RUNNING or ACTIVE_DEVICE is dropped without binding or reporting.
            if (RUNNING == step.flow.state && step.flow.currentStep != null
                && step.flow.currentStep.step == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                if (backResult == null || backResult.getErrorCode() == 0) {
                    // Only a non-null device in the extras overwrites deviceID, and its deviceID
                    // is copied even if that is null.
                    if (backResult != null && backResult.getExtras() != null && backResult.getExtras().containsKey("device")) {
                        Device dev = (Device) backResult.getExtras().getSerializable("device");
                        if (dev != null) {
                            step.flow.device.deviceID = dev.deviceID;
                        }
                    }
                    // The collector is queued before onBindFinished is called, so it is already
                    // submitted when the flow is told binding ended.
                    DeviceCollector collector = new DeviceCollector(5000);
                    ThreadPools.getSingleThreadPool().execute(collector);
                    step.flow.onBindFinished();
                } else {
                    // 绑定失败时再请求一次
                    final MSmartErrorMessage backResult2 = EventDispatcher.getInstance()
                        .interceptEvent(event);

                    if (RUNNING == step.flow.state && step.flow.currentStep != null
                        && step.flow.currentStep.step == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                        if (backResult2 == null || backResult2.getErrorCode() == 0) {
                            if (backResult2 != null && backResult2.getExtras() != null && backResult2.getExtras().containsKey("device")) {
                                Device dev = (Device) backResult2.getExtras().getSerializable("device");
                                if (dev != null) {
                                    step.flow.device.deviceID = dev.deviceID;
                                }
                            }
                            DeviceCollector collector = new DeviceCollector(5000);
                            ThreadPools.getSingleThreadPool().execute(collector);
                            step.flow.onBindFinished();
                        } else {
                            // Only the second failure reaches reportError, and it carries the
                            // dispatcher's own error message as returned.
                            step.flow.reportError(backResult2);
                        }
                    }
                }
            }
        }
    }

}
