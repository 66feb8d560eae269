/*
 * Changes a device's name and description on the server, then brings the local copies in line.
 * After a successful modifyApplianceInfo request it updates the stored device record, the
 * in-memory DeviceRegistry entry and the current user's user-device row. It then returns null so
 * that onPostExecute calls onComplete; a failed request or a missing local device returns an error
 * message for onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ModifyDeviceInfoTask extends AsyncTask {

  final UserDeviceManagerImpl owner;
  final String deviceId;
  final String deviceName;
  final String deviceDescription;
  final MSmartCallback callback;

  ModifyDeviceInfoTask(UserDeviceManagerImpl owner, String deviceId,
      String deviceName, String deviceDescription,
      MSmartCallback callback) {
    this.owner = owner;
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.deviceDescription = deviceDescription;
    this.callback = callback;
  }


  @Override protected final void onPostExecute(Object obj) {
    MSmartErrorMessage msg = (MSmartErrorMessage) obj;
    if (msg == null) {
      callback.onComplete();
    } else {
      callback.onError(msg);
    }
  }


  @Override protected final Object doInBackground(Object... dd) {
    ResponseFuture future =
        owner.applianceApi.modifyApplianceInfo(deviceId, this.deviceName, deviceDescription).execute(null);
    if (future.getResult().isSuccess()) {
      Logger.verbose("Request modify device info success");
      Device device = DeviceDao.findById(deviceId);
      // A server-side success still ends in a CODE_DEVICE_NOT_EXIST error when the device is
      // absent from local storage.
      if (device != null) {
        device.deviceName = this.deviceName;
        device.deviceDescription = deviceDescription;
        DeviceDao.updateDevice(device);
        Device dev = DeviceRegistry.getInstance().getDeviceBySn(device.deviceSN);
        // When the registry has no entry for this serial number, the updated record is added;
        // otherwise only the existing entry's name is changed and its description is left as it
        // was.
        if (dev == null) {
          DeviceRegistry.getInstance().putDevice(device);
        } else {
          dev.deviceName = this.deviceName;
        }
        UserDevice userdevice =
            UserDeviceTable.findUserDevice(device.deviceSN, UserDeviceManagerImpl.getCurrentUserId());
        // The current user's row is updated only if it exists; a missing row is not treated as an
        // error.
        if (userdevice != null) {
          userdevice.deviceName = this.deviceName;
          UserDeviceTable.updateUserDevice(userdevice);
        }
        Logger.verbose("Modify device info success");
      } else {
        Logger.error("MSmartUserDeviceManager", "Modify device info,while device not exist in local");
        return new MSmartErrorMessage(MSmartErrorCode.CODE_DEVICE_NOT_EXIST, "Device not exist in local!", null);
      }
    } else {
      Logger.warn("MSmartUserDeviceManager", "Request modify device info failed: " + future.getResult().toString());
      return ErrorMessageConverter.toErrorMessage(future.getResult());
    }
    return null;
  }
}
