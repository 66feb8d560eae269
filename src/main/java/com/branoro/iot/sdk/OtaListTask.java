/*
 * Handles the response to an OTA package list request for one device, turning each package entry
 * into a Bundle for a data callback. RequestCallback calls onSuccess or onFailure. Success always
 * reaches onComplete, and a failure is converted into an error message for onError.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class OtaListTask extends RequestCallback<PackageUpdateList> {

  final UserDeviceManagerImpl owner;
  final String deviceId;
  final MSmartDataCallback callback;

  OtaListTask(UserDeviceManagerImpl owner, String deviceId, MSmartDataCallback callback) {
    this.owner = owner;
    this.deviceId = deviceId;
    this.callback = callback;
  }


  @Override
  protected final void onSuccess(HttpResponse<PackageUpdateList> response) {
    PackageUpdateList data = (PackageUpdateList) response.data;
    List<Bundle> list = new ArrayList();
    // A null package list gives an empty list rather than an error; each Bundle carries this
    // task's deviceId, not an ID taken from the response.
    if (data.list != null) {
      Iterator<PackageUpdateList.PackageInfo2> pkgs = data.list.iterator();
      while (pkgs.hasNext()) {
        PackageUpdateList.PackageInfo2 pkg = (PackageUpdateList.PackageInfo2) pkgs.next();
        Bundle b = new Bundle();
        b.putString("deviceID", deviceId);
        b.putString("otaType", pkg.type);
        b.putString("otaVersion", pkg.version);
        b.putString("otaNewVersion", pkg.newVersion);
        b.putString("otaRule", pkg.rule);
        // Package size and creation time are passed through as strings without parsing.
        b.putString("otaPackageSize", pkg.packageSize);
        b.putString("otaPackageDesc", pkg.packageDesc);
        b.putString("otaCreateTime", pkg.createTime);
        list.add(b);
      }
    }
    callback.onComplete(list);
  }


  @Override
  protected final void onFailure(HttpResponse<PackageUpdateList> response) {
    callback.onError(ErrorMessageConverter.toErrorMessage(response));
  }
}
