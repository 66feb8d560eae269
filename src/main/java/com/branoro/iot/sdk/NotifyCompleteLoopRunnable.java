package com.branoro.iot.sdk;

import android.os.Bundle;

/**
 * Delivers a loop configuration task's completion bundle to its callback. If no callback is set
 * when this runs, the call is skipped.
 */
final class NotifyCompleteLoopRunnable implements Runnable {

    final LoopConfigTask owner;
    final Bundle bundle;

    NotifyCompleteLoopRunnable(LoopConfigTask owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        if (null != this.owner.callback) {
            this.owner.callback.onComplete(this.bundle);
        }
    }
}
