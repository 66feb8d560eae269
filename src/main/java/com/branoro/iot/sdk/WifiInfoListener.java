/*
 * Receives Wi-Fi info updates for one WifiConnectTask. It ends the attempt with success once the
 * reported SSID matches the target while the task is still connecting.
 */
package com.branoro.iot.sdk;

import android.net.wifi.WifiInfo;

final class WifiInfoListener implements WifiInfoCallback {

  final WifiConnectTask owner;

  WifiInfoListener(WifiConnectTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onWifiInfoReceived(WifiInfo info) {
    if(info == null) {
      return;
    }

    if(owner.connecting) {
      synchronized(this) {
        String connected = WifiSsidUtils.stripQuotes(info.getSSID());
        if(this.owner.ssid.equals(connected)) {
          // Cancels the pending timeout and detaches the receiver and this listener, so the
          // attempt is not reported twice.
          this.owner.handler.removeMessages(1);
          this.owner.appContext.unregisterReceiver(owner.wifiReceiver);
          NetworkManager.getInstance().removeWifiInfoListener(owner.wifiListener);
          this.owner.notifySuccess();
        }
      }
    }
  }


}
