/*
 * Process-wide monitor that gates LAN device scanning on three volatile flags. started is driven
 * by SDK events 4097 (start) and 4098 (stop), received because the monitor registers itself as an
 * EventDispatcher interceptor. networkConnected tracks the network state, and activityResumed
 * tracks whether the app is in the foreground. ForegroundActivityCallbacks and
 * NetworkChangeListener read and write these flags directly. The instance is held through a
 * SoftReference, so the garbage collector may clear it; getInstance then builds a new monitor,
 * whose constructor registers another lifecycle callback and another interceptor.
 */
package com.branoro.iot.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.lang.ref.SoftReference;
import java.util.List;

public final class ForegroundNetworkMonitor implements AppLifecycleCallback {
    private static SoftReference<ForegroundNetworkMonitor> instance;

    /**
     * Synchronized so two callers can't each build a monitor when the reference is empty or has
     * been cleared.
     */
    public static synchronized ForegroundNetworkMonitor getInstance(Context context) {
        ForegroundNetworkMonitor monitor = null;
        if (null != instance) {
            monitor = instance.get();
        }

        if (null == monitor) {
            monitor = new ForegroundNetworkMonitor(context);
            instance = new SoftReference<>(monitor);
        }
        return monitor;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ForegroundActivityCallbacks(this);
    private NetworkStateListener networkListener = new NetworkChangeListener(this);
    private Application application;
    volatile boolean started;
    volatile boolean networkConnected;
    volatile boolean activityResumed;

    private ForegroundNetworkMonitor(Context context) {
        // Only the application context is kept, so the monitor does not hold an Activity alive.
        this.application = (Application) context.getApplicationContext();
        this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        this.started = false;
        this.networkConnected = false;
        this.activityResumed = false;
        EventDispatcher.getInstance().addInterceptor(this);
    }

    /**
     * Does nothing if monitoring has already started. Otherwise it initialises NetworkManager,
     * reads the active network and subscribes to changes, and starts the scanner at once only if
     * the app is in the foreground and connected; otherwise the lifecycle and network callbacks
     * start it later.
     */
    private synchronized void startMonitoring() {
        if (!this.started) {
            this.started = true;
            NetworkManager.getInstance().init(this.application);
            this.networkConnected = isNetworkConnected(NetworkManager.getInstance().getActiveNetworkInfo());
            NetworkManager.getInstance().addListener(this.networkListener);
            if (isAppInForeground() && this.networkConnected) {
                DeviceScanner.getInstance().start();
            }
        }
    }

    /**
     * Removes the network listener straight from NetworkManager's listener collection and clears
     * the flags. The scanner is not stopped here, but ForegroundActivityCallbacks and
     * NetworkChangeListener check started before they start it.
     */
    private synchronized void stopMonitoring() {
        if (this.started) {
            NetworkManager manager = NetworkManager.getInstance();
            NetworkStateListener networkListener = this.networkListener;
            manager.listeners.remove(networkListener);
            this.started = false;
            this.networkConnected = false;
        }
    }

    /**
     * The app counts as foreground only when a running process has this package's name and
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    final boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) this.application.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.application.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (null == appProcesses) {
            return false;
        }
        int foregroundImportance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
            if (process.processName.equals(packageName) && (process.importance == foregroundImportance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only Wi-Fi and Ethernet count as connected; null info or any other network type returns
     * false.
     */
    static boolean isNetworkConnected(NetworkInfo networkInfo) {
        return networkInfo != null && (ConnectivityManager.TYPE_WIFI == networkInfo.getType() || ConnectivityManager.TYPE_ETHERNET == networkInfo.getType());
    }

    @Override
    public final MSmartErrorMessage handleEvent(MSmartEvent event) {
        switch (event.eventCode) {
            case 4097:
                startMonitoring();
                break;
            case 4098:
                stopMonitoring();
                break;
            default:
                break;
        }
        return null;
    }
}
