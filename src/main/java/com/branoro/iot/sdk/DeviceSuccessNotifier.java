/*
 * Runnable that a device search session posts to hand the found Device to the callback's
 * onComplete on the handler's thread.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class DeviceSuccessNotifier implements Runnable {

  final DeviceSearchSession owner;

  final MSmartDataCallback callback;

  final Device device;

  DeviceSuccessNotifier(DeviceSearchSession owner, MSmartDataCallback callback, Device device) {
    this.owner = owner;
    this.callback = callback;
    this.device = device;
  }

  @Override
  public final void run() {
    this.callback.onComplete(this.device);
  }


}
