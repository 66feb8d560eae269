/*
 * Runnable that WifiConnectTask posts to its handler to call onComplete there when the connection
 * succeeds off the main thread.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;

final class SuccessNotifier implements Runnable {

  final WifiConnectTask owner;

  final MSmartCallback callback;

  SuccessNotifier(WifiConnectTask owner, MSmartCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void run() {
    this.callback.onComplete();
  }


}
