package com.example.mideaoem.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * One scan for Wi-Fi networks. The answer comes on the main thread: the networks found, or
 * NO_WIFI_FOUND when there are none, or SEARCH_WIFI_TIMEOUT when the scan gives no result within
 * 20 seconds. When the system refuses a new scan, the results of the last one are used.
 */
public class WifiSearcher {

    private static final long TIMEOUT_MS = 20 * 1000;

    public enum ErrorType {
        SEARCH_WIFI_TIMEOUT,
        NO_WIFI_FOUND
    }

    public interface SearchWifiListener {
        void onSearchWifiSuccess(List<ScanResult> scanResultList);

        void onSearchWifiFailed(ErrorType errorType);
    }

    private final Context mContext;
    private final SearchWifiListener mListener;
    private final WifiManager mWifiManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The receiver, the timeout and a refused scan can all call finish. This flag makes only the
     * first call count.
     */
    private boolean mDone;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any scan results broadcast ends the search, including one from a scan that another
            // app started.
            finish(null);
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish(ErrorType.SEARCH_WIFI_TIMEOUT);
        }
    };

    public WifiSearcher(Context context, SearchWifiListener listener) {
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
        this.mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public void search() {
        mDone = false;
        // Registered before startScan so that results arriving at once are not missed.
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mHandler.postDelayed(mTimeout, TIMEOUT_MS);
        if (!mWifiManager.startScan()) {
            // A refused scan reports at once from the last results instead of waiting 20 seconds.
            finish(null);
        }
    }

    /**
     * Reports once: the error given, or else the scan results.
     */
    private void finish(ErrorType error) {
        if (mDone) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        // The receiver is unregistered on every path, so search may be called again after a
        // report.
        mContext.unregisterReceiver(mReceiver);
        if (error != null) {
            mListener.onSearchWifiFailed(error);
            return;
        }
        // Empty results count as NO_WIFI_FOUND, including after a refused scan.
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null || results.isEmpty()) {
            mListener.onSearchWifiFailed(ErrorType.NO_WIFI_FOUND);
        } else {
            mListener.onSearchWifiSuccess(results);
        }
    }
}
