package com.branoro.iot.sdk;

import android.os.Bundle;

/**
 * Tells a LAN configuration task's callback that a step changed, passing the task's total step
 * count first, then the step's index and a bundle. totalSteps is read when this runs, and a null
 * callback skips the notice.
 */
final class NotifyStepChangedRunnable implements Runnable {

    final LanDeviceConfigTask owner;
    final LanDeviceConfigTask.ConfigStep step;
    final Bundle bundle;

    NotifyStepChangedRunnable(LanDeviceConfigTask owner, LanDeviceConfigTask.ConfigStep step,
                              Bundle bundle) {
        this.owner = owner;
        this.step = step;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        if (null != this.owner.callback) {
            this.owner.callback.onStepChanged(this.owner.totalSteps,
                    this.step.index, this.bundle);
        }
    }
}
