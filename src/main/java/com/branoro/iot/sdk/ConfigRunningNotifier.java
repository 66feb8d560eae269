/*
 * A Runnable that, when run, fails the caller's step callback with CODE_CONFIGURE_IS_RUNNING, so a
 * configuration request made while another is active is rejected on whatever thread executes it.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

/**
 * 配置工作进行中.
 */
final class ConfigRunningNotifier implements Runnable {
    /**
     * Stored but not read by run().
     */
    final UserDeviceManagerImpl manager;
    final MSmartStepDataCallback callback;

    ConfigRunningNotifier(UserDeviceManagerImpl userDeviceManager,
                          MSmartStepDataCallback callback) {
        this.manager = userDeviceManager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onError(new MSmartErrorMessage(
                MSmartErrorCode.CODE_CONFIGURE_IS_RUNNING,
                "Configure is running!", null));
    }
}
