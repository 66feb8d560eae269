/*
 * Fetches the users that a set of devices is shared with and returns them as a list of Bundles
 * through a data callback. doInBackground sends one listShareUsers request for all the IDs, turns
 * each returned user into a Bundle in the users field, and returns null or an error message.
 * onPostExecute picks onComplete or onError from that return value.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DeviceShareUsersTask extends AsyncTask {

  final UserDeviceManagerImpl owner;
  final List deviceIds;
  final MSmartDataCallback callback;
  /**
   * Created empty in the constructor, so a successful response with no users still reports an
   * empty list rather than null.
   */
  List<Bundle> users;

  DeviceShareUsersTask(UserDeviceManagerImpl owner, List deviceIds, MSmartDataCallback callback) {
    this.owner = owner;
    this.deviceIds = deviceIds;
    this.callback = callback;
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
    ResponseFuture future = owner.applianceApi.listShareUsers(deviceIds).execute(null);
    if (future.getResult().isSuccess()) {
      Logger.debug("MSmartUserDeviceManager", "Request all device share user list success! ");
      ApplianceUserList data = (ApplianceUserList) future.getResult().data;
      // A null or empty list is skipped and users stays empty; null entries inside the list are
      // also dropped.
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
            b.putString("deviceID", dev1.applianceId);
            users.add(b);
          }
        }
      }
    } else {
      Logger.warn("MSmartUserDeviceManager", "Request all device share uer list failed: " + future.getResult().toString());
      return ErrorMessageConverter.toErrorMessage(future.getResult());
    }
    return null;
  }
}
