/*
 * Sends a control command with the given properties to a device in the background, then reads the
 * device's state from the DeviceRegistry by serial number. onPostExecute passes that state to
 * onComplete when controlDevice returned no error, and passes the error to onError otherwise.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Map;

final class FetchDeviceStateTask extends AsyncTask {

  private MSmartDeviceState state;
  final DeviceCommandSender owner;
  final Device device;
  final Map properties;
  final MSmartDataCallback callback;

  FetchDeviceStateTask(DeviceCommandSender owner, Device device, Map properties, MSmartDataCallback callback) {
    this.owner = owner;
    this.device = device;
    this.properties = properties;
    this.callback = callback;
  }


  @Override protected final void onPostExecute(Object obj) {
    MSmartErrorMessage msg = (MSmartErrorMessage) obj;
    if (msg == null) {
      callback.onComplete(state);
    } else {
      callback.onError(msg);
    }
  }


  @Override protected final Object doInBackground(Object... dd) {
    MSmartErrorMessage msg = DeviceCommandSender.controlDevice(owner, device, properties);
    // The registry is read only after a successful command, so on failure state stays null and is
    // never reported.
    if (msg == null) {
      state = DeviceRegistry.getInstance().getDeviceState(device.deviceSN);
    }
    return msg;
  }
}
