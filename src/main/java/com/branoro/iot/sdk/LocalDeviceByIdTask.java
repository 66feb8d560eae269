/*
 * Looks up one device by ID in local storage, with no network request, and describes it to a data
 * callback as a Bundle. It needs both the device record and a user-device row for the current
 * user; if either is missing, the result is a CODE_DEVICE_NOT_EXIST error. The result field is
 * filled in the background step and read by onPostExecute when no error was returned.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class LocalDeviceByIdTask extends AsyncTask {

  Bundle result;
  final UserDeviceManagerImpl owner;
  final String deviceId;
  final MSmartDataCallback callback;

  LocalDeviceByIdTask(UserDeviceManagerImpl owner, String deviceId, MSmartDataCallback callback) {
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


  @Override protected final Object doInBackground(Object... dd) {
    MSmartErrorMessage msg = null;
    // The device record must be found first, because its serial number is the key that joins to
    // the user-device table for the current user.
    Device device = DeviceDao.findById(deviceId);
    if (device != null) {
      UserDevice userDevice =
          UserDeviceTable.findUserDevice(device.deviceSN, UserDeviceManagerImpl.getCurrentUserId());
      if (userDevice != null) {
        result = new Bundle();
        result.putString("deviceSN", device.deviceSN);
        result.putString("deviceName", device.deviceName);
        result.putString("deviceID", device.deviceID);
        result.putString("deviceType", device.deviceType);
        result.putString("deviceSubType", device.deviceSubtype);
        result.putString("deviceSSID", device.deviceSSID);
        result.putString("deviceDes", device.deviceDescription);
        result.putBoolean("isAdded", true);
        result.putBoolean("isActivated", userDevice.isBind);
        // A device counts as online when it is reachable over either LAN or WAN.
        result.putBoolean("isOnline", device.isLanOnline || device.isWanOnline);
        // The owner flag is true only when the role ID equals "1003"; a null role ID gives false,
        // since equals is called on the literal.
        result.putBoolean("isDeviceOwner", "1003".equals(userDevice.roleID));
        return null;
      } else {
        msg = new MSmartErrorMessage(MSmartErrorCode.CODE_DEVICE_NOT_EXIST, "User device not exist in local",
            null);
        Logger.warn("Get device by ID failed: " + msg.toString());
        return msg;
      }
    } else {
      msg = new MSmartErrorMessage(MSmartErrorCode.CODE_DEVICE_NOT_EXIST, "Device not exist in local", null);
      Logger.warn("Get device by ID failed: " + msg.toString());
      return msg;
    }
  }
}
