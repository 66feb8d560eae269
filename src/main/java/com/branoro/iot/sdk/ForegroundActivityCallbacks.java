/*
 * Activity lifecycle hooks that start LAN scanning when the app comes back to the foreground and
 * stop it when the app leaves. activityResumed works as a latch, so only the first resume after
 * going to the background does anything. On that resume the scanner starts, and a DeviceCollector
 * built with 5000 goes to the single-thread pool, but only if monitoring has started and the
 * network is connected. The other hooks do nothing.
 */
package com.branoro.iot.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ForegroundActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    final ForegroundNetworkMonitor monitor;

    ForegroundActivityCallbacks(ForegroundNetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (monitor.activityResumed) {
            return;
        }
        // The latch is set before the checks, so a resume while monitoring is stopped or offline
        // still counts; later scanning then depends on NetworkChangeListener.
        this.monitor.activityResumed = true;
        // The connection flag is refreshed from NetworkManager before deciding whether to scan.
        this.monitor.networkConnected = NetworkManager.getInstance().getNetworkStatus().isConnected();
        if (this.monitor.started && this.monitor.networkConnected) {
            DeviceScanner.getInstance().start();
            DeviceCollector collector = new DeviceCollector(5000);
            ThreadPools.getSingleThreadPool().execute(collector);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Stopping one activity does not mean the app left the foreground; only when the
        // ActivityManager check says so is the latch cleared and the scanner stopped.
        if (!monitor.isAppInForeground()) {
            this.monitor.activityResumed = false;
            DeviceScanner.getInstance().stop();
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
