/*
 * Asks the appliance API whether a Wi-Fi firmware update exists for one device and reports the
 * answer through a data callback. doInBackground runs the request and, on success, fills the
 * result field before returning null. onPostExecute treats a null return as success and passes
 * result on; otherwise it forwards the returned error message.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class CheckFirmwareTask extends AsyncTask {

  /**
   * Set only on the success path of doInBackground and read in onPostExecute; it stays null when
   * the request failed.
   */
  Bundle result;
  final UserDeviceManagerImpl owner;
  final String deviceId;
  final MSmartDataCallback callback;

  CheckFirmwareTask(UserDeviceManagerImpl owner, String deviceId, MSmartDataCallback callback) {
    this.owner = owner;
    this.deviceId = deviceId;
    this.callback = callback;
  }


  @Override protected final void onPostExecute(Object obj) {
    MSmartErrorMessage msg = (MSmartErrorMessage) obj;
    if (msg == null) {
      callback.onComplete(result);
    } else {
      callback.onError(msg);
    }
  }


  @Override protected final Object doInBackground(Object... params) {
    ResponseFuture future = owner.applianceApi.checkWifiUpdate(deviceId).execute(null);
    HttpResponse response = future.getResult();
    if (response.isSuccess()) {
      Logger.verbose("Request check OTA firmware success");
      UpdateInfo2 data = (UpdateInfo2) response.data;
      result = new Bundle();
      result.putString("firmware_url", data.url);
      result.putString("firmware_info", data.wifiUpdateInfo);
      return null;
    } else {
      Logger.verbose("Request check OTA firmware failed: " + future.getResult());
      return ErrorMessageConverter.toErrorMessage(future.getResult());
    }
  }
}
