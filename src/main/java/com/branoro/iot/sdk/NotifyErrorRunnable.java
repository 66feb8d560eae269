package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Reports an error to a LAN configuration task's callback. The callback is read at execution time,
 * and the report is dropped if it is null then.
 */
final class NotifyErrorRunnable implements Runnable {

    final LanDeviceConfigTask owner;
    final MSmartErrorMessage error;

    NotifyErrorRunnable(LanDeviceConfigTask owner, MSmartErrorMessage error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        if (null != this.owner.callback) {
            this.owner.callback.onError(this.error);
        }
    }

}
