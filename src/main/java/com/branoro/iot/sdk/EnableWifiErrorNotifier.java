/*
 * Runnable that EnableWifiTask posts when it times out off the main thread, so that onError
 * receives the timeout message on the handler's thread instead.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class EnableWifiErrorNotifier implements Runnable {

    final EnableWifiTask owner;

    final MSmartCallback callback;

    final MSmartErrorMessage message;

    EnableWifiErrorNotifier(EnableWifiTask owner, MSmartCallback callback, MSmartErrorMessage message) {
        this.owner = owner;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        this.callback.onError(this.message);
    }

}
