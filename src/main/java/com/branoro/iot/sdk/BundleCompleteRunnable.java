/*
 * Wraps a callback and a Bundle so that running it hands the Bundle to the callback's onComplete;
 * it does no work of its own and has no error path.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class BundleCompleteRunnable implements Runnable {

  final UserDeviceManagerImpl owner;
  final MSmartDataCallback callback;
  final Bundle bundle;

  BundleCompleteRunnable(UserDeviceManagerImpl owner, MSmartDataCallback callback, Bundle bundle) {
    this.owner = owner;
    this.callback = callback;
    this.bundle = bundle;
  }


  @Override public final void run() {
    callback.onComplete(bundle);
  }
}
