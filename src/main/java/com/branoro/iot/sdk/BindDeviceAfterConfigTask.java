/*
 * Runs the bind step of a loop configuration task. It sends a bind-device event through the event
 * dispatcher's interceptor, carrying the found device and, when set, the random code value as the
 * family ID. It then either reports an error to the owner, or adopts the returned device ID,
 * starts a device collector and signals that binding is complete.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class BindDeviceAfterConfigTask implements Runnable {

    final LoopConfigTask owner;

    BindDeviceAfterConfigTask(LoopConfigTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The state is checked before sending and again after the interceptor returns, because the
        // task may leave RUNNING while the event is handled. A task that is no longer running gets
        // no result.
        if (DeviceConfigTask.ConfigState.RUNNING == this.owner.state) {
            MSmartEvent bindDeviceEvent = new MSmartEvent(0x4002, "Bind Device");
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", this.owner.deviceInfo);
            if (!TextUtils.isEmpty(this.owner.config.randomCodeValue)) {
                bundle.putString("familyID", this.owner.config.randomCodeValue);
            }
            bindDeviceEvent.setExtraData(bundle);
            MSmartErrorMessage result = EventDispatcher.getInstance().interceptEvent(bindDeviceEvent);
            if (DeviceConfigTask.ConfigState.RUNNING == this.owner.state) {
                // A null result counts as success. Only a non-null result with a non-zero code
                // fails the bind.
                if (null != result && result.getErrorCode() != 0) {
                    this.owner.notifyError(result);
                } else {
                    if (null != result && null != result.getExtras() && result.getExtras().containsKey("device")) {
                        Device deviceInfo = (Device) result.getExtras().getSerializable("device");
                        if (null != deviceInfo) {
                            // Only the device ID is taken from the returned device; the other
                            // fields keep the values found during the scan.
                            this.owner.deviceInfo.deviceID = deviceInfo.deviceID;
                        }
                    }
                    DeviceCollector deviceCollector = new DeviceCollector(5000);
                    ThreadPools.getSingleThreadPool().execute(deviceCollector);
                    LoopConfigTask.onBindComplete(this.owner);
                }
            }
        }
    }

}
