/*
 * Connects to one Wi-Fi access point, given either by SSID and security type or by a ScanResult,
 * and reports the outcome through callback. run() starts the connection, registers
 * SupplicantStateReceiver and WifiInfoListener, and schedules message 1 after 20 or 30 seconds.
 * Whichever of the receiver, the listener or the timeout handler acts first while connecting is
 * true ends the attempt. Success paths cancel the timeout and detach the receiver and listener.
 * notifySuccess and notifyFailure clear connecting, so the remaining paths ignore later events.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public final class WifiConnectTask extends MainHandlerTask {

  private int netId;
  Context appContext;
  private WifiController.SecurityType netConfig;
  private ScanResult scanResult;
  String ssid;
  private Bundle extras;
  private final int timeoutMillis;
  /**
   * True for the SSID constructor and false for the ScanResult one. It decides which connect call
   * run() makes and where ssid is taken from.
   */
  protected final boolean useSsid;
  /**
   * When false and the device is already on the target SSID, run() succeeds without connecting
   * again. When true, it is also passed to the helper as the "reconnect" extra.
   */
  public boolean reconnect;
  protected volatile boolean connecting;
  public volatile MSmartCallback callback;

  BroadcastReceiver wifiReceiver = new SupplicantStateReceiver(this);

  WifiInfoCallback wifiListener = new WifiInfoListener(this);

  public WifiConnectTask(Context appContext, String ssid,
      WifiController.SecurityType netConfig,
      Bundle extras) {
    super();
    this.appContext = appContext.getApplicationContext();
    this.ssid = ssid;
    this.netConfig = netConfig;
    this.extras = extras;
    this.timeoutMillis = 20000;
    this.useSsid = true;
    this.reconnect = true;
  }

  public WifiConnectTask(Context appContext,
      ScanResult scanResult,
      Bundle extras) {
    super();
    this.appContext = appContext.getApplicationContext();
    this.timeoutMillis = 30000;
    this.scanResult = scanResult;
    this.ssid = WifiSsidUtils.stripQuotes(this.scanResult.SSID);
    this.extras = extras;
    this.useSsid = false;
    this.reconnect = true;
  }

  protected final void notifySuccess() {
    MSmartCallback callback = this.callback;
    // Cleared before dispatch, here and in notifyFailure, so the receiver and info listener ignore
    // events that arrive after the outcome.
    this.connecting = false;
    if (callback != null) {
      if(isMainThread()) {
        callback.onComplete();
      }else {
        handler.post(new SuccessNotifier(this, callback));
      }
    }
  }

  protected final void notifyFailure(MSmartErrorMessage error) {
    MSmartCallback callback = this.callback;
    this.connecting = false;
    if (callback != null) {
      if(isMainThread()) {
        callback.onError(error);
      }else {
        handler.post(new WifiConnectErrorNotifier(this, callback, error));
      }
    }
  }

  @Override
  protected final boolean onMessage(Message msg) {
    if (msg.what == 1) {
      WifiInfo currentWifiInfo = NetworkManager.getInstance().getWifiHelper().getConnectionInfo();
      Logger.logInfo("Wifi info: " + currentWifiInfo);
      final String connected;
      if (currentWifiInfo != null) {
          // At the deadline, the attempt still counts as successful if the supplicant has
          // completed and the current SSID matches the target.
          if(currentWifiInfo.getSupplicantState() == SupplicantState.COMPLETED
                  && this.connecting) {
              // Uses the same monitor as the setup block in run(), so this check cannot fall
              // between setting connecting and registering the receiver.
              synchronized (WifiConnectTask.this) {
                  connected = WifiSsidUtils.stripQuotes(currentWifiInfo.getSSID());
                  if (ssid.equals(connected)) {
                      handler.removeMessages(1);
                      appContext.unregisterReceiver(wifiReceiver);
                      NetworkManager.getInstance().removeWifiInfoListener(wifiListener);
                      notifySuccess();
                      return true;
                  }
              }
          }
      }
      // Any other state at the deadline, including missing connection info, ends in error -1.
      NetworkManager.getInstance().removeWifiInfoListener(wifiListener);
      MSmartErrorMessage error = new MSmartErrorMessage();
      error.setErrorCode(-1);
      error.setErrorMessage("Connect ap timeout!");
      notifyFailure(error);
      return true;
    }
    return super.onMessage(msg);
  }

  @Override
  public final void run() {
    WifiInfo currentWifiInfo;
    if (NetworkManager.getInstance().getWifiHelper().isWifiEnabled()) {
      // Quotes are stripped so that the later comparisons with WifiInfo.getSSID, which may return
      // a quoted name, match the plain name.
      this.ssid = WifiSsidUtils.stripQuotes(this.useSsid ? this.ssid : this.scanResult.SSID);
      if (NetworkManager.getInstance().getWifiHelper().isConnected()
          && (!reconnect)) {
        currentWifiInfo = NetworkManager.getInstance().getWifiHelper().getConnectionInfo();
        String connected = WifiSsidUtils.stripQuotes(currentWifiInfo.getSSID());
        if (this.ssid.equals(connected)) {
          notifySuccess();
          return;
        }
      }
      NetworkManager.getInstance().wifiInfoListeners.add(this.wifiListener);
      if(extras != null && reconnect){
          extras.putBoolean("reconnect",true);
      }
      if (this.useSsid) {
        this.netId = NetworkManager.getInstance().getWifiHelper().connectToSsid(this.ssid,this.netConfig, extras);
      } else {
        this.netId = NetworkManager.getInstance().getWifiHelper().connectToScanResult(this.scanResult, extras);
      }
      // Negative ids are failures mapped to error codes: -2 gives -4, -3 gives -2 with an
      // unsupported-type message, and any other negative id gives -2.
      if (this.netId < 0) {
        Logger.logError("Connect ap failed: " + this.netId);
        MSmartErrorMessage error;
        if (this.netId == -2) {
          error = new MSmartErrorMessage();
          error.setErrorCode(-4);
          error.setErrorMessage("Network id is invalid!");
          notifyFailure(error);
        } else if (this.netId == -3) {
          error = new MSmartErrorMessage();
          error.setErrorCode(-2);
          error.setErrorMessage("Network type is not support!");
          notifyFailure(error);
        } else {
          error = new MSmartErrorMessage();
          error.setErrorCode(-2);
          error.setErrorMessage("Network id is invalid!");
          notifyFailure(error);
        }
      } else {
        // Setting connecting, registering the receiver and scheduling the timeout all happen under
        // this lock.
        synchronized (this) {
          this.connecting = true;
          IntentFilter filter = new IntentFilter();
          filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
          filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
          this.appContext.registerReceiver(this.wifiReceiver, filter);
          if (this.timeoutMillis > 0) {
            handler.sendEmptyMessageDelayed(1, (long) this.timeoutMillis);
          }
        }
      }
    } else {
      // Error -3: nothing is attempted while Wi-Fi is off.
      MSmartErrorMessage error = new MSmartErrorMessage();
      error.setErrorCode(-3);
      error.setErrorMessage("Wifi not enabled!");
      notifyFailure(error);
    }

  }


}
