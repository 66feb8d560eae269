/*
 * Runs the bind step of a LAN configuration task on behalf of its step handler. It sends a
 * bind-device event through the event dispatcher, using the router BSSID as the family ID when one
 * is set. It then reports either failure or completion through the owner task.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class BindDeviceTask implements Runnable {

    final ConfigStepHandler parent;

    BindDeviceTask(ConfigStepHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Both checks against RUNNING are needed, because the interceptor call can take long
        // enough for the task to stop. A task that has left RUNNING is not notified.
        if (DeviceConfigTask.ConfigState.RUNNING == this.parent.owner.state) {
            MSmartEvent bindDeviceEvent = new MSmartEvent(0x4002, "Bind Device");
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", this.parent.owner.deviceInfo);
            if (!TextUtils.isEmpty(this.parent.owner.config.routerBssid)) {
                bundle.putString("familyID", this.parent.owner.config.routerBssid);
            }
            bindDeviceEvent.setExtraData(bundle);
            MSmartErrorMessage result = EventDispatcher.getInstance().interceptEvent(bindDeviceEvent);
            if (DeviceConfigTask.ConfigState.RUNNING == this.parent.owner.state) {
                // A null result is treated as success. Only an explicit non-zero error code fails
                // the bind.
                if (null != result && result.getErrorCode() != 0) {
                    LanDeviceConfigTask.notifyFailed(this.parent.owner, result);
                } else {
                    if (null != result && null != result.getExtras() && result.getExtras().containsKey("device")) {
                        Device deviceInfo = (Device) result.getExtras().getSerializable("device");
                        if (null != deviceInfo) {
                            // Only the device ID is copied from the returned device.
                            this.parent.owner.deviceInfo.deviceID = deviceInfo.deviceID;
                        }
                    }
                    LanDeviceConfigTask.notifyComplete(this.parent.owner);
                }
            }
        }
    }
}
