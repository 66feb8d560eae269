/*
 * Wi-Fi setup by multicast runs as a chain of step messages on a main-looper Handler, each step
 * posting the next one when it succeeds: connectRouter posts index 1, sendMscBroadcast posts 2,
 * the search callback in findDeviceInRouter posts 3, and activeDevice hands binding to
 * BindDeviceAfterConfigTask, ending in onBindComplete. Every step method first checks that state
 * is RUNNING, so a stop or error that sets IDLE turns any message or callback still pending into a
 * no-op. The fields state, currentStep, deviceInfo and callback are shared by all steps and by the
 * error and completion paths, and startConfig must set them up before the first message is sent.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.concurrent.FutureTask;

/**
 * Multicast ("MSC") Wi-Fi configuration of a new device: on the router, the router's BSSID, SSID,
 * password and a random code are sent as multicast addresses (MulticastSender) until the device
 * shows up on the LAN or in the cloud under that random code; then it is bound to the user. The
 * steps are driven by messages on the main looper (StepMessageHandler); CONNECT_ROUTER prepares,
 * and SEND_MSC_BROADCAST, FIND_DEVICE_IN_ROUTER and ACTIVE_DEVICE are reported as steps 1 to 3.
 */
public final class LoopConfigTask extends DeviceConfigTask {

    /**
     * Sixty seconds for the LAN and cloud search in findDeviceInRouter; when it runs out, the
     * search callback's onError ends the run with error 15104.
     */
    private static final int FIND_TIMEOUT_MS = 60000;

    MLConfigParams config;
    Device deviceInfo;
    /**
     * Volatile because it is written as step messages are handled and read by notifyError and
     * stopConfig, which can run on other threads.
     */
    volatile ConfigStep currentStep;
    final Handler handler;
    final MulticastSender sender = new MulticastSender();
    /**
     * Kept only so that stopConfig can cancel a search still in progress.
     */
    private volatile DeviceSearchSession search;

    public LoopConfigTask() {
        // Passed to ParamFactory so that the log reports of this task carry its configuration
        // type.
        this.configType = 2;
        this.handler = new Handler(Looper.getMainLooper(), new StepMessageHandler(this));
    }

    @Override
    protected final boolean startConfig(ConfigParams params, MSmartStepDataCallback<Bundle> callback) {
        // A second start while a run is WAITING or RUNNING is refused with false and leaves the
        // current run as it is.
        if (ConfigState.WAITING == this.state || ConfigState.RUNNING == this.state) {
            Logger.w("Device msc config is running,can not start again!");
            return false;
        }
        Logger.i("Start msc configuration: " + params.toString());
        // The cast fails with ClassCastException for any other ConfigParams subtype.
        this.config = (MLConfigParams) params;
        this.callback = callback;
        // Each run gets a new Device that is seeded with the device SSID from the parameters;
        // findDeviceInRouter replaces that SSID only with a non-empty one.
        this.deviceInfo = new Device();
        this.deviceInfo.deviceSSID = this.config.deviceSsid;
        // Set before the first message is sent, because every step returns at once unless the
        // state is RUNNING.
        this.state = ConfigState.RUNNING;
        this.session.start();
        // Index 0 is the preparation step, which is why the totalStep value sent to callers is 3
        // and not 4.
        this.handler.sendMessage(new ConfigStep(0, MSmartDeviceConfigStep.CONNECT_ROUTER).toMessage());
        return true;
    }

    @Override
    protected final boolean isSupported() {
        throw new IllegalStateException("Not support method!");
    }

    @Override
    protected final void stopConfig() {
        Logger.i("Stop msc configuration");
        // IDLE first, so that callbacks already in flight see a stopped run and drop their
        // results.
        this.state = ConfigState.IDLE;
        this.session.stop();
        // Drops every queued step message, since ConfigStep.toMessage always uses what 1.
        this.handler.removeMessages(1);
        this.sender.stop();
        DeviceSearchSession search = this.search;
        if (search != null && search.lanFinder != null) {
            search.cancel();
        }
        this.currentStep = null;
        this.callback = null;
    }

    private Context context() {
        Context context = this.config.getContext();
        return context != null ? context : SdkConfig.getInstance().context;
    }

    /**
     * Ends the configuration with the error.
     */
    final void notifyError(MSmartErrorMessage error) {
        Logger.i("Device msc configure failed: " + error);
        this.state = ConfigState.IDLE;
        this.sender.stop();
        // Read once into a local so that the volatile field cannot change between the checks
        // below.
        ConfigStep step = this.currentStep;
        if (step != null) {
            this.session.recordStepInfo(step.step);
        }
        ErrorParams params = ParamFactory.buildConfigErrorParams(this.configType, this.deviceInfo.deviceType, error);
        params.putParam("deviceSSID", this.config.deviceSsid);
        if (step != null) {
            params.putParam("cfgStep", "" + step.index);
            params.putParam("stepName", step.step.name());
        }
        if (this.session.report != null) {
            params.setExtras(this.session.report.toString());
        }
        LogUploader.getInstance().enqueue(params);
        Bundle bundle = new Bundle();
        if (step != null) {
            bundle.putInt("currentStep", step.index);
            // The caller's bundle carries the step's ordinal as an int, while the uploaded log
            // carries its name.
            bundle.putInt("stepName", step.step.ordinal());
        }
        bundle.putInt("totalStep", 3);
        bundle.putBoolean("manualOperation", false);
        bundle.putString("deviceSSID", this.config.deviceSsid);
        error.setExtras(bundle);
        this.mainHandler.post(new NotifyErrorLoopRunnable(this, error));
    }

    /**
     * Records the step and tells the caller.
     */
    static void onStepMessage(LoopConfigTask task, ConfigStep step) {
        if (ConfigState.RUNNING != task.state) {
            return;
        }
        Logger.i("Device msc configure step update: " + step.step.name());
        // Stored so that a later notifyError can report in which step the run failed.
        task.currentStep = step;
        task.session.updateStep(step.step);
        if (task.callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("currentStep", step.index);
            bundle.putInt("totalStep", 3);
            bundle.putInt("stepName", step.step.ordinal());
            // For example, the FIND_DEVICE_IN_ROUTER step gives currentStep 2, totalStep 3 and
            // that constant's ordinal.
            task.mainHandler.post(new NotifyStepChangedLoopRunnable(task, step, bundle));
        }
    }

    /**
     * Makes sure the phone is on the router; it usually is already.
     */
    static void connectRouter(final LoopConfigTask task) {
        if (ConfigState.RUNNING != task.state) {
            return;
        }
        String ssid = WifiSsidUtils.stripQuotes(task.config.routerSsid);
        Bundle extras = new Bundle();
        extras.putString("password", task.config.routerPassword);
        // If no security type can be read from the parameters, an empty password falls back to an
        // open network and any other password to PSK.
        WifiController.SecurityType type = NetworkManager.getInstance().getWifiHelper().getSecurityType(task.config.routerSecurityParams);
        if (type == null) {
            type = TextUtils.isEmpty(task.config.routerPassword) ? WifiController.SecurityType.SECURITY_TYPE_NONE
                    : WifiController.SecurityType.SECURITY_TYPE_PSK;
        }
        WifiConnectTask connectTask = new WifiConnectTask(task.context(), ssid, type, extras);
        connectTask.reconnect = false;
        connectTask.callback = new MSmartCallback() {
            @Override
            public void onComplete() {
                // The connect callback can arrive after a stop, so the next step is posted only
                // while the run is still RUNNING.
                if (ConfigState.RUNNING == task.state) {
                    task.handler.sendMessage(task.new ConfigStep(1, MSmartDeviceConfigStep.SEND_MSC_BROADCAST).toMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (ConfigState.RUNNING == task.state) {
                    task.notifyError(buildError(12800, "Connect router failed!"));
                }
            }
        };
        // Runs on the calling thread, which is the one that handled the step message.
        connectTask.run();
    }

    /**
     * Starts the multicast sender; it runs until the device is found or the configuration ends.
     */
    static void sendMscBroadcast(final LoopConfigTask task) {
        if (ConfigState.RUNNING != task.state) {
            return;
        }
        // Without a random code the device cannot be matched later, so the run fails with
        // 15360/15361 before anything is sent.
        if (task.config.randomCodeArray == null) {
            task.notifyError(buildError(15360, 15361, "Router not found, no random code!"));
            return;
        }
        // A one-element array so that the anonymous callback can set the flag; it is read right
        // after the SendPacketTask constructor returns, so only a completion reported during
        // construction counts.
        final boolean[] started = {false};
        task.sender.callback = new MSmartDataCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                started[0] = true;
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                task.notifyError(buildError(15360, error.getErrorMessage()));
            }
        };
        MulticastSender.SendPacketTask packetTask = task.sender.new SendPacketTask(
                task.config.routerPassword, WifiSsidUtils.stripQuotes(task.config.routerSsid), task.config.randomCodeArray);
        // If no completion was reported, the method returns without starting the send and without
        // posting the next step.
        if (!started[0]) {
            return;
        }
        // The FutureTask is wrapped in a TaskHandle and stored on the sender as sendTask before it
        // is started on the sender's executor.
        TaskHandle handle = new TaskHandle();
        FutureTask<Object> future = new FutureTask<>(packetTask);
        handle.future = future;
        task.sender.sendTask = handle;
        task.sender.executor.executor.execute(future);
        // The search step is posted at once, so multicast sending and the search run at the same
        // time.
        task.handler.sendMessage(task.new ConfigStep(2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER).toMessage());
    }

    /**
     * Looks for the device on the LAN and in the cloud by the random code.
     */
    static void findDeviceInRouter(final LoopConfigTask task) {
        if (ConfigState.RUNNING != task.state) {
            return;
        }
        // The search matches devices by the random code string that was sent by multicast, and
        // gives up after FIND_TIMEOUT_MS.
        DeviceSearchSession search = new DeviceSearchSession(null, SdkConfig.getInstance().appKey,
                task.config.randomCodeStr, FIND_TIMEOUT_MS);
        search.lanListener = new DeviceScanFilter(task);
        search.wanListener = new ConfigStepListener(task);
        search.callback = new MSmartDataCallback<Device>() {
            @Override
            public void onComplete(Device device) {
                // The sender is stopped before the state check, so multicast ends once a device is
                // found, even in a run that has already stopped.
                task.sender.stop();
                if (ConfigState.RUNNING != task.state) {
                    return;
                }
                // Only the identity fields are copied into the task's own Device, keeping the SSID
                // from startConfig whenever the found device has none.
                task.deviceInfo.deviceID = device.deviceID;
                task.deviceInfo.deviceSN = device.deviceSN;
                task.deviceInfo.setDeviceType(device.deviceType);
                task.deviceInfo.deviceSubtype = device.deviceSubtype;
                task.deviceInfo.deviceProtocolVersion = device.deviceProtocolVersion;
                if (!TextUtils.isEmpty(device.deviceSSID)) {
                    task.deviceInfo.deviceSSID = device.deviceSSID;
                }
                task.deviceInfo.deviceDescription = "";
                task.handler.sendMessage(task.new ConfigStep(3, MSmartDeviceConfigStep.ACTIVE_DEVICE).toMessage());
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (ConfigState.RUNNING == task.state) {
                    task.notifyError(buildError(15104, "Find device in router timeout!"));
                }
            }
        };
        // Stored before the search starts, so that stopConfig can reach it.
        task.search = search;
        ThreadPools.getThreadPool().execute(search);
    }

    static void activeDevice(LoopConfigTask task) {
        if (ConfigState.RUNNING != task.state) {
            return;
        }
        // Binding runs on the single-thread pool, one bind task at a time, and is not part of the
        // step messages.
        ThreadPools.getSingleThreadPool().execute(new BindDeviceAfterConfigTask(task));
    }

    /**
     * The device is bound: the configuration ends and reports the device.
     */
    static void onBindComplete(LoopConfigTask task) {
        Logger.i("Device msc configure complete");
        // Set to IDLE first, so that any step message or callback still queued is ignored;
        // session.stop() returns the report that goes into the upload.
        task.state = ConfigState.IDLE;
        Device device = task.deviceInfo;
        DeviceConfigParams params = ParamFactory.buildConfigParams(task.configType, device.deviceType, task.session.stop());
        LogUploader.getInstance().enqueue(params);
        if (task.callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("deviceName", device.deviceName);
            bundle.putString("deviceID", device.deviceID);
            bundle.putString("deviceType", device.deviceType);
            bundle.putString("deviceSubType", device.deviceSubtype);
            bundle.putString("deviceSSID", device.deviceSSID);
            bundle.putBoolean("isAdded", true);
            bundle.putBoolean("isActivated", true);
            // The device counts as online if it is reachable either on the LAN or through the
            // cloud.
            bundle.putBoolean("isOnline", device.isLanOnline || device.isWanOnline);
            bundle.putString("deviceSN", device.deviceSN);
            task.mainHandler.post(new NotifyCompleteLoopRunnable(task, bundle));
        }
    }

    /**
     * One step of the configuration; what 1 makes StepMessageHandler run it.
     */
    final class ConfigStep {
        /**
         * 0 for CONNECT_ROUTER and 1 to 3 for the steps reported to callers.
         */
        final int index;
        final MSmartDeviceConfigStep step;

        ConfigStep(int index, MSmartDeviceConfigStep step) {
            this.index = index;
            this.step = step;
        }

        final Message toMessage() {
            Message message = new Message();
            // what 1 is also the code that stopConfig removes from the queue; arg1 carries the
            // index and obj the step itself.
            message.what = 1;
            message.arg1 = this.index;
            message.obj = this;
            return message;
        }
    }
}
