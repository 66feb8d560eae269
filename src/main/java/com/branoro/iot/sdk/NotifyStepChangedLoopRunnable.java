package com.branoro.iot.sdk;

import android.os.Bundle;

/**
 * Tells a loop configuration task's callback that a step changed, passing the step's index, a
 * fixed 3 and a bundle. Unlike the LAN version, the index comes first; the call is skipped when no
 * callback is set.
 */
final class NotifyStepChangedLoopRunnable implements Runnable {

    final LoopConfigTask owner;
    final LoopConfigTask.ConfigStep step;
    final Bundle bundle;

    NotifyStepChangedLoopRunnable(LoopConfigTask owner, LoopConfigTask.ConfigStep step,
                                  Bundle bundle) {
        this.owner = owner;
        this.step = step;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        if (null != this.owner.callback) {
            this.owner.callback.onStepChanged(this.step.index, 3, this.bundle);
        }
    }
}
