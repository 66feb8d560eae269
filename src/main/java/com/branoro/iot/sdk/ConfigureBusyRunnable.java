/*
 * When run, tells an MSmartStepDataCallback that a configuration is already in progress.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

final class ConfigureBusyRunnable implements Runnable {
    final UserDeviceManagerImpl manager;
    final MSmartStepDataCallback callback;

    ConfigureBusyRunnable (UserDeviceManagerImpl manager, MSmartStepDataCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Uses CODE_CONFIGURE_IS_RUNNING with no extra data and does no other work, so the error
        // arrives on whatever thread runs this.
        callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_CONFIGURE_IS_RUNNING, "Configure is running!", null));
    }
}
