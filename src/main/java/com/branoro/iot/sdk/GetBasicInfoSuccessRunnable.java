package com.branoro.iot.sdk;

/**
 * After the basic information has arrived, reads the device's version.
 */
final class GetBasicInfoSuccessRunnable implements Runnable {
    final GetBasicInfoTask task;

    GetBasicInfoSuccessRunnable(GetBasicInfoTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // This is the same call the failure runnable makes.
        task.configurator.getVersionInfo();
    }
}
