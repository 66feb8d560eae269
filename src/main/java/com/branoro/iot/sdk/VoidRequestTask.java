/*
 * Adapts a request whose response carries no data to a plain callback: success calls onComplete
 * with no arguments, and failure converts the response into an error message for onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;

final class VoidRequestTask extends RequestCallback<Void> {

  final UserDeviceManagerImpl owner;
  final MSmartCallback callback;

  VoidRequestTask(UserDeviceManagerImpl owner, MSmartCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }


  @Override
  protected final void onSuccess(HttpResponse<Void> response) {
    callback.onComplete();
  }


  @Override
  protected final void onFailure(HttpResponse<Void> response) {
    callback.onError(ErrorMessageConverter.toErrorMessage(response));
  }
}
