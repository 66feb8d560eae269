/*
 * When run, reports a CODE_DEVICE_TYPE_INVALID error with the text "Device type invalid" and no
 * extra data to the wrapped callback; it never calls onComplete.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeviceTypeErrorRunnable implements Runnable {

  final UserDeviceManagerImpl owner;
  final MSmartDataCallback callback;

  DeviceTypeErrorRunnable(UserDeviceManagerImpl owner, MSmartDataCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }


  @Override public final void run() {
    callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_DEVICE_TYPE_INVALID,
      "Device type invalid", null));
  }
}
