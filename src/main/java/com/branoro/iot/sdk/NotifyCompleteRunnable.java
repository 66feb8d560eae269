package com.branoro.iot.sdk;

import android.os.Bundle;

/**
 * Passes a completion bundle to a LAN configuration task's callback. The callback must be set when
 * this runs, because it is called without a check.
 */
final class NotifyCompleteRunnable implements Runnable {

    final LanDeviceConfigTask owner;
    final Bundle bundle;

    NotifyCompleteRunnable(LanDeviceConfigTask owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        this.owner.callback.onComplete(this.bundle);
    }
}
