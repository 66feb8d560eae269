/*
 * Reads a device's state from the DeviceRegistry for a data callback, optionally sending a control
 * command first. The state field is written in the background step and read in onPostExecute,
 * which reports it only when no error message came back.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ConditionalDeviceStateTask extends AsyncTask {

  private MSmartDeviceState state;
  final DeviceCommandSender owner;
  final boolean refresh;
  final Device device;
  final MSmartDataCallback callback;

  ConditionalDeviceStateTask(DeviceCommandSender owner, boolean refresh, Device device, MSmartDataCallback callback) {
    this.owner = owner;
    this.refresh = refresh;
    this.device = device;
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
    // With refresh set, controlDevice is called with null properties, and the registry is read
    // only if it returned no error; without refresh the registry state is read at once and success
    // is reported.
    if (refresh) {
      MSmartErrorMessage msg = DeviceCommandSender.controlDevice(owner, device, null);
      if (msg == null) {
        state = DeviceRegistry.getInstance().getDeviceState(device.deviceSN);
      }
      return msg;
    } else {
      state = DeviceRegistry.getInstance().getDeviceState(device.deviceSN);
      return null;
    }
  }
}
