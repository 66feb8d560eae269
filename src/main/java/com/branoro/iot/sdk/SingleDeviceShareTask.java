/*
 * Lists the users that one device is shared with and returns each as a Bundle through a data
 * callback. It wraps the single ID in a one-element list for the listShareUsers request, copies
 * non-null users into the users field, and returns null or an error message. onPostExecute routes
 * that value to onComplete or onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SingleDeviceShareTask extends AsyncTask {

  final UserDeviceManagerImpl owner;
  final String deviceId;
  final MSmartDataCallback callback;
  List<Bundle> users;

  SingleDeviceShareTask(UserDeviceManagerImpl owner, String deviceId, MSmartDataCallback callback) {
    this.owner = owner;
    this.deviceId = deviceId;
    this.callback = callback;
    // Starts empty, so a successful response without users still gives onComplete an empty list.
    users = new ArrayList();
  }


  @Override protected final void onPostExecute(Object obj) {
    MSmartErrorMessage msg = (MSmartErrorMessage) obj;
    if (msg == null) {
      callback.onComplete(users);
    } else {
      callback.onError(msg);
    }
  }


  @Override protected final Object doInBackground(Object... dd) {
    List<String> deviceIds = new ArrayList<String>();
    deviceIds.add(deviceId);
    ResponseFuture future =
        owner.applianceApi.listShareUsers(deviceIds).execute(null);
    if (future.getResult().isSuccess()) {
      Logger.verbose("Request device share list success! ");
      ApplianceUserList data = (ApplianceUserList) future.getResult().data;
      // A missing list and an empty list are both treated as having no sharing users rather than
      // as errors.
      if (!(data.list == null) && !data.list.isEmpty()) {
        Iterator<ApplianceUserList.ApplianceUser> dev = data.list.iterator();
        while (dev.hasNext()) {
          ApplianceUserList.ApplianceUser dev1 = (ApplianceUserList.ApplianceUser) dev.next();
          if (dev1 != null) {
            Bundle b = new Bundle();
            b.putString("userEmail", dev1.email);
            b.putString("userMobile", dev1.mobile);
            b.putString("userNickName", dev1.nickname);
            b.putString("userID", dev1.id);
            // deviceID comes from each returned user's applianceId, not from the requested
            // deviceId.
            b.putString("deviceID", dev1.applianceId);
            users.add(b);
          }
        }
      }
    } else {
      Logger.info("Request device share list failed: " + future.getResult().toString());
      return ErrorMessageConverter.toErrorMessage(future.getResult());
    }
    return null;
  }
}
