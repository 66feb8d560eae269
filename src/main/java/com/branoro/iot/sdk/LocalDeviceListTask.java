/*
 * Builds the current user's device list from local storage and returns it as Bundles through a
 * data callback. Each user-device row for the current user is joined to its device record by
 * serial number, and rows without a record are logged and skipped. doInBackground always returns
 * null, so onPostExecute always calls onComplete, possibly with an empty list.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LocalDeviceListTask extends AsyncTask {

  final UserDeviceManagerImpl owner;
  final MSmartDataCallback callback;
  /**
   * Filled in the background step and handed to onComplete; it starts empty, so when no rows match
   * the callback gets an empty list.
   */
  List<Bundle> devices;

  LocalDeviceListTask(UserDeviceManagerImpl owner, MSmartDataCallback callback) {
    this.owner = owner;
    this.callback = callback;
    devices = new ArrayList();
  }


  @Override protected final void onPostExecute(Object obj) {
    MSmartErrorMessage msg = (MSmartErrorMessage) obj;
    if (msg == null) {
      callback.onComplete(devices);
    } else {
      callback.onError(msg);
    }
  }


  @Override protected final Object doInBackground(Object... dd) {
    Iterator<UserDevice> devs =
        UserDeviceTable.findUserDevicesByUserId(UserDeviceManagerImpl.getCurrentUserId())
            .iterator();
    while (devs.hasNext()) {
      UserDevice dev = (UserDevice) devs.next();
      Device device = DeviceDao.findBySn(dev.deviceSN);
      if (device != null) {
        Bundle b = new Bundle();
        b.putString("deviceSN", device.deviceSN);
        b.putString("deviceName", device.deviceName);
        b.putString("deviceID", device.deviceID);
        b.putString("deviceType", device.deviceType);
        b.putString("deviceSubType", device.deviceSubtype);
        b.putString("deviceSSID", device.deviceSSID);
        b.putString("deviceDes", device.deviceDescription);
        // Every entry is marked as added because it comes from the user's own device rows;
        // activation is taken from the row's bind flag and ownership from its role ID.
        b.putBoolean("isAdded", true);
        b.putBoolean("isActivated", dev.isBind);
        b.putBoolean("isOnline", device.isLanOnline || device.isWanOnline);
        b.putBoolean("isDeviceOwner", "1003".equals(dev.roleID));
        devices.add(b);
      } else {
        Logger.warn("The user device no exist in local: " + dev.deviceSN);
      }
    }
    return null;
  }
}
