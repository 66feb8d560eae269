/*
 * Runnable that tells the completion step's callback the config flow finished, calling onComplete
 * with no arguments.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.CompletionStep;

/**
 * 配网成功通知任务.
 */
final class CompleteNotifier implements Runnable {
    final CompletionStep step;

    CompleteNotifier(CompletionStep step) {
        this.step = step;
    }

    @Override
    public final void run() {

        step.callback.onComplete();
    }
}
