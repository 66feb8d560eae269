/*
 * Process-wide entry point that owns at most one configuration task at a time and picks its
 * implementation from an integer type. startConfig creates and starts the task, stop tears it down
 * and clears it, and the state queries read the task's state under the manager's lock. A task left
 * WAITING is stopped automatically before a new one starts, while a RUNNING one makes startConfig
 * throw.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

public class DeviceConfigManager {
    private static volatile DeviceConfigManager instance = null;
    private volatile DeviceConfigTask current;

    public static final class ConfigType {
        public static final int AP_CONFIG = 3;
        public static final int TYPE_FOUR = 4;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        /**
         * TYPE_FOUR appears in getValues, but startConfig accepts only types 1 to 3 and throws
         * IllegalArgumentException for any other value.
         */
        private static final int[] ALL_TYPES = {TYPE_ONE, TYPE_TWO, AP_CONFIG, TYPE_FOUR};

        public static int[] getValues() {
            // Returns a copy so callers cannot alter the shared array.
            return (int[]) ALL_TYPES.clone();
        }

        protected ConfigType() {
        }
    }

    /**
     * Double-checked lazy creation; the volatile field makes the published instance visible to
     * other threads.
     */
    public static DeviceConfigManager getInstance() {
        if (null == instance) {
            synchronized (DeviceConfigManager.class) {
                if (null == instance) {
                    instance = new DeviceConfigManager();
                }
            }
        }
        return instance;
    }

    private DeviceConfigManager() {
    }

    public final synchronized boolean startConfig(int type, ConfigParams param, MSmartStepDataCallback<Bundle> callback) {
        if (isConfiguring()) {
            throw new IllegalStateException("Device configuration is running, please stop it first!");
        }
        if (isWaiting()) {
            stop();
        }

        if (type == ConfigType.TYPE_ONE) {
            this.current = new DeviceConfigFlow();
        } else if (type == ConfigType.TYPE_TWO) {
            this.current = new LoopConfigTask();
        } else if (type == ConfigType.AP_CONFIG) {
            this.current = new LanDeviceConfigTask();
        } else {
            throw new IllegalArgumentException("Device config type is NONE!");
        }
        // The new task stays assigned even when its own startConfig returns false.
        return this.current.startConfig(param, callback);
    }

    public final synchronized boolean resume() {
        if (isWaiting()) {
            // Waiting case: the result comes from the task's isSupported, which for the LAN task
            // throws IllegalStateException.
            return this.current.isSupported();
        } else if (!isConfiguring()) {
            throw new IllegalStateException("Resume failed,Device configuration is not in waiting!");
        } else {
            Logger.d("Device configuration is waiting!");
            return true;
        }
    }

    public final synchronized void stop() {
        if (this.current != null) {
            this.current.stopConfig();
        }
        // Cleared unconditionally, so isConfiguring and isWaiting report false afterwards.
        this.current = null;
    }

    public final boolean isConfiguring() {
        boolean configuring;
        synchronized (this) {
            configuring = this.current != null && DeviceConfigTask.ConfigState.RUNNING == this.current.getState();
        }
        return configuring;
    }

    public final boolean isWaiting() {
        boolean waiting;
        synchronized (this) {
            waiting = this.current != null && DeviceConfigTask.ConfigState.WAITING == this.current.getState();
        }
        return waiting;
    }
}
