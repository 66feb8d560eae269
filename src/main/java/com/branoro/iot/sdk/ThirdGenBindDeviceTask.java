/*
 * Binds the configured device by sending a bind event through EventDispatcher and finishing the
 * DeviceConfigFlow activation step with the result. The event carries the device and, when
 * present, the family id and tsn from the AP parameters. After each dispatch the flow's state and
 * current step are checked again, so a run that was stopped or moved on during the call is left
 * alone. A failed first attempt is repeated once, and a second failure goes to reportError.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class ThirdGenBindDeviceTask implements Runnable {
    final DeviceConfigFlow.ConnectStep task;

    ThirdGenBindDeviceTask(DeviceConfigFlow.ConnectStep connectStep) {
        this.task = connectStep;
    }

    public final void run() {
        if (DeviceConfigTask.ConfigState.RUNNING == this.task.owner.state) {
            MSmartEvent event = new MSmartEvent(16386, "Bind Device");
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", this.task.owner.device);
            if (!TextUtils.isEmpty(this.task.owner.apParams.deviceFamilyId)) {
                bundle.putString("familyID", this.task.owner.apParams.deviceFamilyId);
            }

            if (!TextUtils.isEmpty(this.task.owner.apParams.deviceTsn)) {
                bundle.putString("tsn", this.task.owner.apParams.deviceTsn);
            }

            event.setExtraData(bundle);
            // The result is used synchronously: a null result or error code 0 counts as success.
            MSmartErrorMessage message = EventDispatcher.getInstance().interceptEvent(event);
            if (DeviceConfigTask.ConfigState.RUNNING == this.task.owner.state && this.task.owner.currentStep != null) {
                if (this.task.owner.currentStep.step == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                    Device boundDevice;
                    if (message == null || message.getErrorCode() == 0) {
                        // A device in the result extras supplies the id that is copied onto the
                        // flow's device.
                        if (message != null && message.getExtras() != null && message.getExtras().containsKey("device")) {
                            boundDevice = (Device)message.getExtras().getSerializable("device");
                            if (boundDevice != null) {
                                this.task.owner.device.deviceID = boundDevice.deviceID;
                            }
                        }

                        // A DeviceCollector built with 5000 starts on the single-thread pool
                        // before the flow is told binding finished.
                        DeviceCollector collector = new DeviceCollector(5000);
                        ThreadPools.getSingleThreadPool().execute(collector);
                        this.task.owner.onBindFinished();
                    } else {
                        // The first bind attempt failed, try once more
                        message = EventDispatcher.getInstance().interceptEvent(event);
                        if (DeviceConfigTask.ConfigState.RUNNING == this.task.owner.state && this.task.owner.currentStep != null && this.task.owner.currentStep.step == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                            // A null result on the retry also counts as success, as on the first
                            // attempt.
                            if (message != null && message.getErrorCode() != 0) {
                                this.task.owner.reportError(message);
                            } else {
                                if (message != null && message.getExtras() != null && message.getExtras().containsKey("device")) {
                                    boundDevice = (Device)message.getExtras().getSerializable("device");
                                    if (boundDevice != null) {
                                        this.task.owner.device.deviceID = boundDevice.deviceID;
                                    }
                                }

                                DeviceCollector retryCollector = new DeviceCollector(5000);
                                ThreadPools.getSingleThreadPool().execute(retryCollector);
                                this.task.owner.onBindFinished();
                            }
                        }
                    }
                }
            }
        }
    }
}
