/*
 * Runnable that EnableWifiTask posts when Wi-Fi comes on while the task is off the main thread, so
 * that onComplete runs on the handler's thread.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;

final class EnableWifiSuccessNotifier implements Runnable {

    final EnableWifiTask owner;

    final MSmartCallback callback;

    EnableWifiSuccessNotifier(EnableWifiTask owner, MSmartCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onComplete();
    }

}
