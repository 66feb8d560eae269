/*
 * Configures a device already reachable through the router over the LAN. startConfig copies the
 * target's SSID, id and serial from the parameters and queues FIND_DEVICE_IN_ROUTER to the
 * main-looper handler, whose ConfigStepHandler then runs each step. The static helpers are the
 * shared exits: notifyStepChanged reports progress and retryStep re-queues a step. notifyFailed
 * and notifyComplete set the state to IDLE, upload statistics, close the socket and post the
 * result to the callback on the main thread. stopConfig clears queued steps, the socket and the
 * callback, so late callbacks find nothing to report to.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

public final class LanDeviceConfigTask extends DeviceConfigTask {
    DeviceRouterInfo config;
    TransportHelper requestSender;
    BroadcastDevice broadcastDevice;
    Device deviceInfo;
    volatile ConfigStep currentStep;
    Handler handler;
    volatile int totalSteps;
    DeviceChannel socket;

    public LanDeviceConfigTask() {
        this.configType = 3;
        final ConfigStepHandler handler = new ConfigStepHandler(this);
        this.handler = new Handler(Looper.getMainLooper(), handler);
        this.requestSender = new TransportHelper(ThreadPools.getThreadPool());
    }

    // com.branoro.iot.sdk.DeviceConfigTask
    protected final boolean startConfig(ConfigParams params, MSmartStepDataCallback<Bundle> callback) {
        // Both WAITING and RUNNING refuse a second start and return false without touching the
        // current run.
        if (ConfigState.WAITING == this.state || ConfigState.RUNNING == this.state) {
            Logger.w("Device ap config is running,can not start again!");
            return false;
        }
        Logger.i("Start ap configuration: " + params.toString());
        // The cast requires DeviceRouterInfo; any other ConfigParams subclass throws
        // ClassCastException.
        this.config = (DeviceRouterInfo) params;
        this.callback = callback;
        this.deviceInfo = new Device();
        this.deviceInfo.deviceSSID = this.config.deviceSSID;
        this.deviceInfo.deviceID = this.config.deviceId;
        // The token from the parameters serves as the device serial number, which the channel and
        // write-id steps use.
        this.deviceInfo.deviceSN = this.config.token;
        // Five is the total reported with every step update.
        this.totalSteps = 5;
        this.state = ConfigState.RUNNING;
        // The first step has index 1 and no retries.
        this.currentStep = new ConfigStep(1, 0, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER);
        this.handler.sendMessage(this.currentStep.toMessage());
        this.session.start();
        return true;
    }

    // com.branoro.iot.sdk.DeviceConfigTask
    protected final boolean isSupported() {
        throw new IllegalStateException("Not support method!");
    }

    // com.branoro.iot.sdk.DeviceConfigTask
    protected final void stopConfig() {
        Logger.i("Stop add lan device");
        // IDLE makes ConfigStepHandler ignore any step message still in flight.
        this.state = ConfigState.IDLE;
        this.session.stop();
        // Drops queued step messages, all of which use what 1.
        this.handler.removeMessages(1);
        DeviceChannel socket = this.socket;
        if (socket != null) {
            socket.disconnect();
            this.socket = null;
        }
        this.currentStep = null;
        this.callback = null;
    }

    static void notifyStepChanged(LanDeviceConfigTask task, ConfigStep step) {
        Logger.i("Add lan device configure step update: " + step.toString());
        task.session.updateStep(step.step);
        if (task.callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("currentStep", task.currentStep.index);
            bundle.putInt("totalStep", task.totalSteps);
            bundle.putInt("stepName", task.currentStep.step.ordinal());
            // Posted so the callback always runs on the main thread.
            task.mainHandler.post(new NotifyStepChangedRunnable(task, step, bundle));
        }
    }

    /**
     * Re-sends the step while it still has retries left.
     */
    static boolean retryStep(LanDeviceConfigTask task, ConfigStep step) {
        // Decrements before checking: with retries 1 the step is re-sent once with retries 0, and
        // the next call drops to -1 and returns false.
        if (--step.retries < 0) {
            return false;
        }
        task.handler.sendMessage(step.toMessage());
        return true;
    }

    static void notifyFailed(LanDeviceConfigTask task, MSmartErrorMessage message) {
        Logger.i("Add lan device configure failed: " + message);
        task.state = ConfigState.IDLE;
        // Records connection and scan details for the failing step before the report is attached
        // to the error parameters.
        task.session.recordStepInfo(task.currentStep.step);
        Device device = task.deviceInfo;
        // The device type falls back to an empty string when no device info exists.
        String deviceType = device != null ? device.deviceType : "";
        ParamFactory.getInstance();
        ErrorParams params = ParamFactory.buildConfigErrorParams(task.configType, deviceType, message);
        // config and currentStep must be set, so this path is only valid after startConfig.
        params.putParam("familyID", task.config.familyId);
        params.putParam("deviceSSID", task.config.deviceSSID);
        params.putParam("cfgStep", "" + task.currentStep.index);
        params.putParam("totalStep", "" + task.totalSteps);
        params.putParam("stepName", task.currentStep.step.name());
        if (task.session.report != null) {
            params.setExtras(task.session.report.toString());
        }
        LogUploader.getInstance().enqueue(params);
        Bundle bundle = new Bundle();
        bundle.putInt("currentStep", task.currentStep.index);
        bundle.putInt("totalStep", task.totalSteps);
        bundle.putInt("stepName", task.currentStep.step.ordinal());
        // manualOperation is always false for this flow.
        bundle.putBoolean("manualOperation", false);
        bundle.putString("deviceSSID", task.config.deviceSSID);
        message.setExtras(bundle);
        // The socket is copied to a local before disconnecting, and the field is cleared so later
        // steps see no socket.
        DeviceChannel socket = task.socket;
        if (socket != null) {
            socket.disconnect();
            task.socket = null;
        }
        task.mainHandler.post(new NotifyErrorRunnable(task, message));
    }

    static void notifyComplete(LanDeviceConfigTask task) {
        Logger.i("Add lan device configure complete");
        task.state = ConfigState.IDLE;
        Device device = task.deviceInfo;
        String deviceType = device != null ? device.deviceType : "";
        ParamFactory.getInstance();
        // session.stop supplies the run's elapsed milliseconds for the uploaded statistics and
        // ends the session.
        DeviceConfigParams params = ParamFactory.buildConfigParams(task.configType, deviceType, task.session.stop());
        LogUploader.getInstance().enqueue(params);
        DeviceChannel socket = task.socket;
        if (socket != null) {
            socket.disconnect();
            task.socket = null;
        }
        if (task.callback != null) {
            Bundle bundle = new Bundle();
            Device info = task.deviceInfo;
            if (info != null) {
                bundle.putString("deviceName", info.deviceName);
                bundle.putString("deviceID", task.deviceInfo.deviceID);
                bundle.putString("deviceType", task.deviceInfo.deviceType);
                bundle.putString("deviceSubType", task.deviceInfo.deviceSubtype);
                bundle.putString("deviceSSID", task.deviceInfo.deviceSSID);
                bundle.putBoolean("isAdded", true);
                bundle.putBoolean("isActivated", true);
                // Online when either the LAN or the WAN flag is set.
                bundle.putBoolean("isOnline", task.deviceInfo.isLanOnline || task.deviceInfo.isWanOnline);
                bundle.putString("deviceSN", task.deviceInfo.deviceSN);
            }
            task.mainHandler.post(new NotifyCompleteRunnable(task, bundle));
        }
    }

    /**
     * One step of the flow: its position, remaining reconnect retries and step kind; retries is
     * the only mutable field.
     */
    final class ConfigStep {
        final int index;
        int retries;
        final MSmartDeviceConfigStep step;

        public ConfigStep(final int index, final int retries, final MSmartDeviceConfigStep step) {
            this.index = index;
            this.retries = retries;
            this.step = step;
        }

        public final Message toMessage() {
            final Message message = new Message();
            // what 1 is the value ConfigStepHandler handles and stopConfig removes; arg1 and arg2
            // hold a snapshot of index and retries, while obj is the step itself.
            message.what = 1;
            message.arg1 = this.index;
            message.arg2 = this.retries;
            message.obj = this;
            return message;
        }

        @Override
        public final boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || this.getClass() != o.getClass()) {
                return false;
            }
            final ConfigStep mSmartConfigStep = (ConfigStep) o;
            // Equality ignores retries, so a step compares equal before and after a retry.
            return this.index == mSmartConfigStep.index && this.step == mSmartConfigStep.step;
        }

        @Override
        public final String toString() {
            // The format string is lower-cased before use, so the labels print as step, retry and
            // stepname.
            return String.format("{Step: %d, retry: %d,  stepName: %s}".toLowerCase(), this.index, this.retries, this.step.name());
        }
    }
}
