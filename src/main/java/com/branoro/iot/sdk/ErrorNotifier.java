/*
 * Runnable that tells the completion step's callback the flow failed, passing null instead of an
 * error message.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.CompletionStep;

/**
 * 配网失败回调通知任务.
 */
final class ErrorNotifier implements Runnable {
    final CompletionStep step;

    ErrorNotifier(CompletionStep step) {
        this.step = step;
    }

    @Override
    public final void run() {

        step.callback.onError(null);
    }
}
