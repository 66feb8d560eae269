/*
 * Watches supplicant state broadcasts for a WifiConnectTask while it is connecting. A DISCONNECTED
 * state that carries a supplicant error becomes a failure: an authentication error gives code -4,
 * and any other error code gives -2.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class SupplicantStateReceiver extends BroadcastReceiver {

  final WifiConnectTask owner;

  SupplicantStateReceiver(WifiConnectTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (this.owner.connecting) {
      if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        MSmartErrorMessage error;
        // A DISCONNECTED state without the error extra is ignored, so the attempt keeps waiting
        // for success or the timeout.
        if (SupplicantState.DISCONNECTED == state
            && intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
          int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
          if (WifiManager.ERROR_AUTHENTICATING == errorCode) {
            error = new MSmartErrorMessage();
            error.setErrorCode(-4);
            error.setErrorMessage("Password wrong!");
            // owner.wifiReceiver is this receiver, so it unregisters itself and drops the task's
            // info listener. notifyFailure then clears connecting and delivers the error.
            owner.appContext.unregisterReceiver(owner.wifiReceiver);
            NetworkManager.getInstance().removeWifiInfoListener(owner.wifiListener);
            Logger.logError("Ap password wrong!");
            owner.notifyFailure(error);
          } else {
            error = new MSmartErrorMessage();
            error.setErrorCode(-2);
            error.setErrorMessage("Connect wifi access point failed!");
            owner.appContext.unregisterReceiver(owner.wifiReceiver);
            NetworkManager.getInstance().removeWifiInfoListener(owner.wifiListener);
            owner.notifyFailure(error);
          }
        }
      }

    }

  }


}
