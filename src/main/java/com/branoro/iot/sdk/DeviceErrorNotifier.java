/*
 * Runnable that carries a device search session's error to its data callback, so the session can
 * post it and have onError run on its handler's thread.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeviceErrorNotifier implements Runnable {

  final DeviceSearchSession owner;

  final MSmartDataCallback callback;

  final MSmartErrorMessage message;

  DeviceErrorNotifier(DeviceSearchSession owner, MSmartDataCallback callback, MSmartErrorMessage message) {
    this.owner = owner;
    this.callback = callback;
    this.message = message;
  }

  @Override
  public final void run() {
    this.callback.onError(this.message);
  }


}
