/*
 * Runnable that holds a configure-step callback and, when run, reports CODE_CONFIGURE_TYPE_INVALID
 * with a fixed message and no extras. UserDeviceManagerImpl posts it to its main handler, so the
 * error reaches the callback after the rejecting call has returned.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

final class InvalidConfigTypeNotifier implements Runnable {

    final MSmartStepDataCallback callback;
    final UserDeviceManagerImpl outer;

    InvalidConfigTypeNotifier(UserDeviceManagerImpl outer, MSmartStepDataCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_CONFIGURE_TYPE_INVALID, "Invalid configure type", null));
    }
}
