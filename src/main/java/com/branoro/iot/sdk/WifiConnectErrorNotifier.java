/*
 * Runnable that WifiConnectTask posts to its handler when a connect attempt fails off the main
 * thread, so the callback's onError receives the error on the handler's thread.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WifiConnectErrorNotifier implements Runnable {

  final MSmartCallback callback;

  final WifiConnectTask owner;

  final MSmartErrorMessage message;

  WifiConnectErrorNotifier(WifiConnectTask owner, MSmartCallback callback, MSmartErrorMessage message) {
    this.owner = owner;
    this.callback = callback;
    this.message = message;
  }

  @Override
  public final void run() {
    this.callback.onError(this.message);
  }


}
