/*
 * Turns Wi-Fi on and reports the outcome through callback. run() succeeds at once if Wi-Fi is
 * already on; otherwise it asks the Wi-Fi helper to enable it and starts two racing paths. In one,
 * WifiStateReceiver completes on the ENABLED broadcast and removes the pending timeout. In the
 * other, message 1, sent after 5000 ms, reports error -1 in onMessage. The enabling flag gates the
 * receiver, so only an attempt still in progress reacts.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public final class EnableWifiTask extends MainHandlerTask {

    private Context appContext;
    private BroadcastReceiver wifiStateReceiver;
    private final int timeoutMillis;
    protected volatile boolean enabling;
    public volatile MSmartCallback callback;

    public EnableWifiTask(Context appContext) {
        super();
        this.wifiStateReceiver = new WifiStateReceiver(this);
        this.appContext = appContext.getApplicationContext();
        this.timeoutMillis = 5000;
    }

    /**
     * Calls the callback directly when already on the main thread and posts it through the handler
     * otherwise. A null callback is skipped silently.
     */
    protected final void notifySuccess() {
        MSmartCallback callback = this.callback;
        if (callback != null) {
            if(isMainThread()) {
                callback.onComplete();
            }else {
                handler.post(new EnableWifiSuccessNotifier(this, callback));
            }
        }
    }

    @Override
    protected final boolean onMessage(Message msg) {
        if (msg.what == 1) {
            // Clearing enabling first makes the receiver ignore a late ENABLED broadcast, so the
            // caller sees only the timeout error.
            this.enabling = false;
            MSmartErrorMessage error = new MSmartErrorMessage();
            error.setErrorCode(-1);
            error.setErrorMessage("Enable wifi timeout!");
            final MSmartCallback callback = this.callback;
            if (callback != null) {
                if(isMainThread()) {
                    callback.onError(error);
                }else {
                    handler.post(new EnableWifiErrorNotifier(this, callback, error));
                }
            }
            return true;
        }
        return super.onMessage(msg);
    }

    @Override
    public final void run() {
        if (NetworkManager.getInstance().getWifiHelper().isWifiEnabled()) {
            this.enabling = false;
            this.notifySuccess();
        } else {
            boolean doing = NetworkManager.getInstance().getWifiHelper().enableWifi();
            if (doing) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                if (this.timeoutMillis > 0) {
                    handler.sendEmptyMessageDelayed(1, this.timeoutMillis);
                }
                // The receiver ignores broadcasts while enabling is false, so the flag is set
                // before the receiver is registered.
                this.enabling = true;
                this.appContext.registerReceiver(wifiStateReceiver, filter);
            }
        }
    }

}
