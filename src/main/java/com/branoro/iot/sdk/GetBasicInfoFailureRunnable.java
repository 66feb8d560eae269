package com.branoro.iot.sdk;

/**
 * When the basic information timed out, still reads the device's version; the flow goes on either
 * way.
 */
final class GetBasicInfoFailureRunnable implements Runnable {
    final GetBasicInfoTask task;

    GetBasicInfoFailureRunnable(GetBasicInfoTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // This is the same call as the success path, so a timeout never stops the configuration
        // flow.
        task.configurator.getVersionInfo();
    }
}
