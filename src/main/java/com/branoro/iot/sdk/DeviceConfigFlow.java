package com.branoro.iot.sdk;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.wifi.WifiInfo;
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

/**
 * AP-mode Wi-Fi configuration of a new device in twelve steps, driven by messages on the main
 * looper: enable Wi-Fi, connect to the router (its BSSID is kept), join the device's hotspot, find
 * the device there, connect to it, write its id, read its basic information, write the router's
 * Wi-Fi configuration, switch it to station mode, rejoin the router, find the device on the LAN or
 * in the cloud, and bind it to the user.
 * <p>
 * Each step's callback posts the next step. The device steps are run by the configurator chosen
 * when the device is found: the normal one, or the third-generation one for a device whose
 * broadcast carries version 2. A failure the user can mend (a Wi-Fi connection) leaves the flow
 * WAITING with "manualOperation" true in the error's extras; resuming then retries that step.
 * <p>
 * An appliance reached over BLE takes seven steps instead, run by BleConfigurator, of which the
 * last two are the same finding and binding.
 * <p>
 * Device requests (5A5A message type; the reply's type is the same with bit 15 set): write id
 * 0x0043, basic information 0x0020 (an AA frame with command 0xA0), version 0x0087, Wi-Fi
 * configuration 0x0068 (a ConfigPayload), switch to station 0x006A.
 */
public final class DeviceConfigFlow extends DeviceConfigTask {

    /**
     * Reported as totalStep for an AP run; a BLE run reports BleConfigurator.TOTAL_STEPS instead.
     */
    static final int TOTAL_STEPS = 12;

    /**
     * This is 150 s from the last startTimeout call; when it passes, the run ends with error
     * 15104.
     */
    private static final int CONFIG_TIMEOUT_MS = 150000;

    /**
     * The user has 20 s to mend a Wi-Fi connection before the wait ends.
     */
    private static final int WAIT_MS = 20000;

    private static final short TYPE_WRITE_ID = 0x0043;
    private static final short TYPE_BASIC_INFO = 0x0020;
    private static final short TYPE_VERSION = 0x0087;
    private static final short TYPE_WIFI_CONFIG = 0x0068;
    private static final short TYPE_SWITCH_STA = 0x006A;

    DeviceApConfigParams apParams;
    int totalSteps = TOTAL_STEPS;
    volatile BluetoothGatt bleGatt;
    Device device;
    BroadcastDevice foundDevice;
    volatile DeviceChannel deviceChannel;
    volatile String deviceVersion;
    volatile ConfigStepMessage currentStep;
    volatile MSmartStepDataCallback<Bundle> activeCallback;
    /**
     * The step a resume retries, and the one StopConfigTask ends.
     */
    volatile CompletionStep completionStep;
    final ConfigSession session = new ConfigSession();
    /**
     * Step messages, the timeout and the waiting checks all run on the main looper, one at a time.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), new StepDispatcher());
    final TransportHelper requestSender = new TransportHelper(ThreadPools.getThreadPool());

    public DeviceConfigFlow() {
        this.configType = 1;
    }

    @Override
    protected final boolean startConfig(ConfigParams params, MSmartStepDataCallback<Bundle> callback) {
        // A waiting flow has to be resumed or stopped; it cannot be started over.
        if (ConfigState.WAITING == this.state || ConfigState.RUNNING == this.state) {
            Logger.w("Device ap config is running,can not start again!");
            return false;
        }
        Logger.i("Start ap configuration: " + params.toString());
        this.apParams = (DeviceApConfigParams) params;
        this.callback = callback;
        this.activeCallback = callback;
        this.device = new Device();
        this.device.deviceSSID = this.apParams.deviceSSID;
        this.session.apSsid = this.apParams.deviceSSID;
        this.session.routerSsid = this.apParams.routerSSID;
        this.state = ConfigState.RUNNING;
        // super.session is the base task's session that records steps and the report, not this
        // class's ConfigSession.
        super.session.start();
        // An appliance reached over BLE starts with its connection, run by the BLE configurator.
        if (this.apParams.bleMac != null) {
            this.totalSteps = BleConfigurator.TOTAL_STEPS;
            this.session.configurator = new BleConfigurator(this);
            // The BLE configurator is set before the first message, because the dispatcher hands
            // CONNECT_DEVICE to the configurator.
            this.handler.sendMessage(new ConfigStepMessage(1, 0, MSmartDeviceConfigStep.CONNECT_DEVICE).toMessage());
            return true;
        }
        this.handler.sendMessage(new ConfigStepMessage(1, 0, MSmartDeviceConfigStep.ENABLE_WIFI).toMessage());
        return true;
    }

    /**
     * Resumes a WAITING flow by retrying the step that failed.
     */
    @Override
    protected final boolean isSupported() {
        CompletionStep step = this.completionStep;
        if (ConfigState.WAITING != this.state || step == null) {
            return false;
        }
        Logger.i("Resume ap configuration: " + this.currentStep);
        // RUNNING is set before the step starts, since the dispatcher and CompletionStep.run do
        // nothing in any other state.
        this.state = ConfigState.RUNNING;
        step.start();
        return true;
    }

    @Override
    protected final void stopConfig() {
        Logger.i("Stop ap configuration");
        // IDLE makes the dispatcher and the waiting checks drop anything posted after this; the
        // handler is then emptied of step messages, the timeout and pending checks.
        this.state = ConfigState.IDLE;
        super.session.stop();
        this.handler.removeCallbacksAndMessages(null);
        disconnectChannel();
        // With the callbacks gone, results that arrive after the stop notify nobody.
        this.currentStep = null;
        this.callback = null;
        this.activeCallback = null;
    }

    /**
     * Ends the flow with the error; the error's extras tell the step and that no manual operation
     * helps.
     */
    final void reportError(MSmartErrorMessage error) {
        Logger.i("Device ap configure failed: " + error);
        this.state = ConfigState.IDLE;
        this.handler.removeMessages(2);
        ConfigStepMessage step = this.currentStep;
        if (step != null) {
            super.session.recordStepInfo(step.step);
        }
        // This needs a started flow, because apParams and device are read without checks.
        ErrorParams params = ParamFactory.buildConfigErrorParams(this.configType, this.device.deviceType, error);
        params.putParam("deviceSSID", this.apParams.deviceSSID);
        if (step != null) {
            params.putParam("cfgStep", "" + step.index);
            params.putParam("stepName", step.step.name());
        }
        params.putParam("totalStep", "" + this.totalSteps);
        if (super.session.report != null) {
            params.setExtras(super.session.report.toString());
        }
        LogUploader.getInstance().enqueue(params);
        // manualOperation false tells the caller that a resume will not help, since the state is
        // now IDLE.
        error.setExtras(buildStepBundle(false));
        disconnectChannel();
        MSmartStepDataCallback<Bundle> callback = this.callback;
        if (callback != null) {
            this.mainHandler.post(new StepErrorTask(this, callback, error));
        }
    }

    /**
     * Reports the error; when the user can mend it, the flow waits and a resume retries the step,
     * otherwise the flow ends.
     */
    final void handleFailure(MSmartErrorMessage error, boolean manualOperation, CompletionStep step) {
        if (!manualOperation) {
            reportError(error);
            return;
        }
        Logger.i("Device ap configure waits for the user: " + error);
        // While WAITING, the dispatcher drops every message, the overall timeout included; a
        // resume sets RUNNING again.
        this.state = ConfigState.WAITING;
        // Kept for isSupported, which starts it again on resume.
        this.completionStep = step;
        error.setExtras(buildStepBundle(true));
        MSmartStepDataCallback<Bundle> callback = this.callback;
        if (callback != null) {
            this.mainHandler.post(new StepErrorTask(this, callback, error));
        }
    }

    /**
     * Sends the step again while it has retries left.
     */
    final boolean shouldRetry(ConfigStepMessage step) {
        // This is a pre-decrement: a step made with retries 2 is sent again twice, and the third
        // call sees -1 and returns false; with 0 it is never resent.
        if (ConfigState.RUNNING != this.state || --step.retries < 0) {
            return false;
        }
        // The same object is queued again, so its index stays and the step update is sent again.
        this.handler.sendMessage(step.toMessage());
        return true;
    }

    /**
     * The device is bound: the flow ends and reports the device.
     */
    final void onBindFinished() {
        Logger.i("Device ap configure complete");
        this.state = ConfigState.IDLE;
        this.handler.removeMessages(2);
        // super.session.stop() ends the base session, and its result goes into the log record.
        DeviceConfigParams params = ParamFactory.buildConfigParams(this.configType, this.device.deviceType, super.session.stop());
        LogUploader.getInstance().enqueue(params);
        disconnectChannel();
        MSmartStepDataCallback<Bundle> callback = this.callback;
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("deviceName", this.device.deviceName);
            bundle.putString("deviceID", this.device.deviceID);
            bundle.putString("deviceType", this.device.deviceType);
            bundle.putString("deviceSubType", this.device.deviceSubtype);
            bundle.putString("deviceSSID", this.device.deviceSSID);
            bundle.putBoolean("isAdded", true);
            bundle.putBoolean("isActivated", true);
            // The device counts as online when it is reachable on either the LAN or the WAN.
            bundle.putBoolean("isOnline", this.device.isLanOnline || this.device.isWanOnline);
            bundle.putString("deviceSN", this.device.deviceSN);
            this.mainHandler.post(new StepCompleteTask(this, callback, bundle));
        }
    }

    /**
     * Limits the rest of the run, from finding the device on, to CONFIG_TIMEOUT_MS.
     */
    static void startTimeout(DeviceConfigFlow flow) {
        // Removing first keeps one timeout pending; each call restarts the 150 s count.
        flow.handler.removeMessages(2);
        flow.handler.sendEmptyMessageDelayed(2, CONFIG_TIMEOUT_MS);
    }

    private Bundle buildStepBundle(boolean manualOperation) {
        Bundle bundle = new Bundle();
        ConfigStepMessage step = this.currentStep;
        if (step != null) {
            bundle.putInt("currentStep", step.index);
            // Bundles carry the step as its ordinal, while the log record in reportError carries
            // its name.
            bundle.putInt("stepName", step.step.ordinal());
        }
        bundle.putInt("totalStep", this.totalSteps);
        bundle.putBoolean("manualOperation", manualOperation);
        bundle.putString("deviceSSID", this.apParams.deviceSSID);
        return bundle;
    }

    void disconnectChannel() {
        DeviceChannel channel = this.deviceChannel;
        if (channel != null) {
            channel.disconnect();
            this.deviceChannel = null;
        }
        // Both fields are cleared after closing, so a second call does nothing.
        BluetoothGatt gatt = this.bleGatt;
        if (gatt != null) {
            gatt.close();
            this.bleGatt = null;
        }
    }

    private Context context() {
        Context context = this.apParams.getContext();
        // Falls back to the SDK's context when the params give none.
        return context != null ? context : SdkConfig.getInstance().context;
    }

    /**
     * The security type of a network from its scan capabilities; without them, WPA when there is a
     * password and open otherwise.
     */
    static WifiController.SecurityType securityOf(String capabilities, String password) {
        WifiController.SecurityType type = NetworkManager.getInstance().getWifiHelper().getSecurityType(capabilities);
        if (type != null) {
            return type;
        }
        return TextUtils.isEmpty(password) ? WifiController.SecurityType.SECURITY_TYPE_NONE
                : WifiController.SecurityType.SECURITY_TYPE_PSK;
    }

    /**
     * Joins the router or the device's hotspot, whichever the SSID names.
     */
    final void connectWifi(String ssid, boolean reconnect, MSmartCallback callback) {
        // Any other SSID, null included, is taken as the device's hotspot and gets the device's
        // password and security.
        boolean router = ssid != null && ssid.equals(this.apParams.routerSSID);
        String password = router ? this.apParams.routerPassword : this.apParams.devicePassword;
        String capabilities = router ? this.apParams.routerSecurityParams : this.apParams.deviceSecurityParams;
        Bundle extras = new Bundle();
        extras.putString("password", password);
        WifiConnectTask task = new WifiConnectTask(context(), ssid, securityOf(capabilities, password), extras);
        task.reconnect = reconnect;
        task.callback = callback;
        task.run();
    }

    private void notifyStepChanged(ConfigStepMessage step) {
        Logger.i("Device ap configure step update: " + step.toString());
        super.session.updateStep(step.step);
        MSmartStepDataCallback<Bundle> callback = this.callback;
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("currentStep", step.index);
            bundle.putInt("totalStep", this.totalSteps);
            bundle.putInt("stepName", step.step.ordinal());
            this.mainHandler.post(new StepChangedTask(this, callback, step.index, this.totalSteps, bundle));
        }
    }

    /**
     * Runs each step message (what 1) while the flow runs; what 2 is the overall timeout.
     */
    final class StepDispatcher implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            // When the flow is not RUNNING, the message is consumed and dropped, so no step runs
            // while IDLE or WAITING.
            if (ConfigState.RUNNING != state) {
                return true;
            }
            if (2 == msg.what) {
                reportError(buildError(15104, "Configure device timeout!"));
                return true;
            }
            if (1 != msg.what) {
                return true;
            }
            // Assigned before notifying and running, so a failure reported from within the step
            // names this one.
            currentStep = (ConfigStepMessage) msg.obj;
            notifyStepChanged(currentStep);
            switch (currentStep.step) {
                case ENABLE_WIFI: {
                    EnableWifiTask task = new EnableWifiTask(context());
                    task.callback = new WifiEnableCallback(session);
                    task.run();
                    break;
                }
                case CONNECT_ROUTER:
                    // The phone is usually on the router already, which then counts as done.
                    connectWifi(apParams.routerSSID, false, new ConnectRouterCallback(session));
                    break;
                case CONNECT_DEVICE_AP:
                    connectWifi(session.apSsid, true, new ConnectApCallback(session));
                    break;
                case FIND_DEVICE_IN_AP: {
                    DeviceScanTask scanTask = new DeviceScanTask(new SsidMatcher(session), 5000);
                    scanTask.callback = new FindDeviceInApCallback(session);
                    DeviceScanner.getInstance().registerReceiver();
                    ThreadPools.getThreadPool().execute(scanTask);
                    break;
                }
                default:
                    // This relies on session.configurator, which startConfig sets for BLE and
                    // which is otherwise set when the device is found.
                    session.configurator.run(currentStep);
                    break;
            }
            return true;
        }
    }

    /**
     * The AP names and the configurator of one run.
     */
    final class ConfigSession {
        final DeviceConfigFlow flow = DeviceConfigFlow.this;
        volatile String apSsid;
        volatile String bssid;
        volatile String routerSsid;
        /**
         * BleConfigurator is stored here too, so it is a NormalConfigurator.
         */
        volatile NormalConfigurator configurator;
    }

    /**
     * One step of the run; retries counts how often it may still be sent again.
     */
    final class ConfigStepMessage {
        final int index;
        /**
         * Not final: shouldRetry and send both count it down on this shared object.
         */
        int retries;
        final MSmartDeviceConfigStep step;

        ConfigStepMessage(int index, int retries, MSmartDeviceConfigStep step) {
            this.index = index;
            this.retries = retries;
            this.step = step;
        }

        final Message toMessage() {
            Message message = new Message();
            message.what = 1;
            message.arg1 = this.index;
            // The dispatcher reads only obj; arg1 and arg2 are copies taken when the message is
            // made.
            message.arg2 = this.retries;
            message.obj = this;
            return message;
        }

        @Override
        public final String toString() {
            return String.format("{step: %d, retry: %d, stepName: %s}", this.index, this.retries, this.step.name());
        }
    }

    /**
     * Waits, once a step failed and the user was asked to mend it, for isWifiReady: it checks once
     * a second and tells the callback; StopConfigTask ends the wait after WAIT_MS.
     */
    abstract class CompletionStep implements Runnable {
        final ConfigStepMessage step;
        volatile MSmartCallback callback;
        private volatile boolean done;
        private StopConfigTask stopTask;

        CompletionStep(ConfigStepMessage step) {
            this.step = step;
        }

        final void setCallback(MSmartCallback callback) {
            this.callback = callback;
        }

        abstract boolean isWifiReady();

        void start() {
            // Recorded so that a resume after a failed wait starts this step again.
            completionStep = this;
            // Cleared so the same step can wait again after a resume.
            this.done = false;
            this.stopTask = new StopConfigTask(session);
            // The first check runs at once and the deadline comes WAIT_MS later, which allows
            // about twenty checks a second apart.
            handler.post(this);
            handler.postDelayed(this.stopTask, WAIT_MS);
        }

        @Override
        public final void run() {
            if (this.done || ConfigState.RUNNING != state) {
                return;
            }
            if (isWifiReady()) {
                this.done = true;
                // With done set and the deadline removed, only the completion is reported.
                handler.removeCallbacks(this.stopTask);
                handler.post(new CompleteNotifier(this));
            } else {
                handler.postDelayed(this, 1000);
            }
        }

        final void stop() {
            // done makes completion and expiry exclusive: whichever comes first notifies, and the
            // other returns.
            if (this.done) {
                return;
            }
            this.done = true;
            handler.removeCallbacks(this);
            handler.post(new ErrorNotifier(this));
        }
    }

    /**
     * Joins the given network again: the router or the device's hotspot.
     */
    final class RetryStep extends CompletionStep {
        final String ssid;

        RetryStep(ConfigStepMessage step, String ssid) {
            super(step);
            this.ssid = ssid;
        }

        @Override
        final boolean isWifiReady() {
            WifiInfo info = NetworkManager.getInstance().getWifiHelper().getConnectionInfo();
            // WifiInfo.getSSID wraps a UTF-8 name in double quotes, which are stripped before
            // comparing.
            return info != null && this.ssid != null && this.ssid.equals(WifiSsidUtils.stripQuotes(info.getSSID()));
        }

        @Override
        final void start() {
            // There is no polling here: the join itself is retried, and its result goes to the
            // callback, which setCallback must have set first.
            completionStep = this;
            connectWifi(this.ssid, true, this.callback);
        }
    }

    /**
     * Base of the configurators: the flow they run for, and their connection to the device.
     */
    abstract class ConnectStep {
        /**
         * flow and owner are the same instance.
         */
        final DeviceConfigFlow flow = DeviceConfigFlow.this;
        final DeviceConfigFlow owner = DeviceConfigFlow.this;

        abstract void run(ConfigStepMessage step);

        /**
         * Connects to the device found in its hotspot.
         */
        final void connectDevice(DeviceChannel.ChannelStateListener listener) {
            // foundDevice must be set, so this runs only after the device was found in its
            // hotspot.
            DeviceChannel channel = new DeviceChannel(device.deviceSN, device.deviceID);
            channel.addStateListener(listener);
            channel.connect(foundDevice.deviceIP, foundDevice.devicePort);
        }

        /**
         * Connects to the device again, then sends the step again.
         */
        abstract void connect(ConfigStepMessage step);

        final void sendStepMessage(ConfigStepMessage step) {
            DeviceChannel channel = deviceChannel;
            if (channel == null || !channel.isConnected()) {
                connect(step);
                return;
            }
            handler.sendMessage(step.toMessage());
        }

        /**
         * Sends a request to the device. A dropped connection is made again while the step has
         * retries left; otherwise the request fails in the handler as not connected.
         */
        final <T extends Decoder> void send(short type, byte[] payload, Class<T> resultClass,
                                            BaseResponseHandler<T> responseHandler, ConfigStepMessage step) {
            DeviceChannel channel = deviceChannel;
            // Reconnecting costs the step one retry; with none left, the request goes out on
            // whatever channel there is.
            if ((channel == null || !channel.isConnected()) && step.retries > 0) {
                step.retries--;
                connect(step);
                return;
            }
            // Without a channel, the device ID stands in as the key.
            String key = channel == null ? device.deviceID : channel.key;
            // The reply type is the request type with bit 15 set; for example, 0x0043 gives
            // 0x8043.
            DeviceRequest request = new DeviceRequest(key, type, (short) (type | 0x8000), ControlPacket.nextSequence(), payload);
            request.enableEncryption();
            requestSender.transportAsync(channel, request, new TypedDecoderImpl<T>(resultClass), responseHandler);
        }

        final void writeDeviceId(BaseResponseHandler<WriteIdRequest> responseHandler, ConfigStepMessage step) {
            // A device that already carries a real id skips the write.
            if (!WifiSsidUtils.buildDeviceCode(null, null).equals(device.deviceID) && !"0".equals(device.deviceID)) {
                Logger.i("No need to write device: " + device.deviceID);
                // The skipped write goes straight to the next step, with two retries.
                handler.sendMessage(new ConfigStepMessage(step.index + 1, 2, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO).toMessage());
                return;
            }
            IdentityPayload payload = new IdentityPayload(device.deviceSN, WifiSsidUtils.buildDeviceCode(device.deviceSN, device.deviceType));
            send(TYPE_WRITE_ID, payload.toBytes(), WriteIdRequest.class, responseHandler, step);
        }

        final void getVersionInfo(BaseResponseHandler<BasicInfoResponse> responseHandler, ConfigStepMessage step) {
            send(TYPE_VERSION, null, BasicInfoResponse.class, responseHandler, step);
        }

        final void writeWifiConfig(BaseResponseHandler<SuccessResult> responseHandler, ConfigStepMessage step) {
            // The wire value is the SecurityType ordinal, so reordering that enum changes what the
            // device receives.
            byte security = (byte) securityOf(apParams.routerSecurityParams, apParams.routerPassword).ordinal();
            ConfigPayload payload = new ConfigPayload(apParams.routerSSID, apParams.routerPassword, security);
            send(TYPE_WIFI_CONFIG, payload.toBytes(), SuccessResult.class, responseHandler, step);
        }

        /**
         * The device leaves its hotspot after switching, so the phone rejoins the router.
         */
        final void reconnectRouter(MSmartCallback callback) {
            // The device channel is closed before the phone leaves the hotspot.
            disconnectChannel();
            connectWifi(apParams.routerSSID, true, callback);
        }

        /**
         * Looks for the device on the LAN and in the cloud at once.
         */
        final void findDeviceInRouter(MSmartDataCallback<Device> callback) {
            DeviceSearchSession search = new DeviceSearchSession(device.deviceSN, SdkConfig.getInstance().appKey,
                    apParams.randomCodeStr, 60000);
            search.callback = callback;
            ThreadPools.getThreadPool().execute(search);
        }
    }

    /**
     * Runs the device steps for a device of the first two generations.
     */
    class NormalConfigurator extends ConnectStep {
        /**
         * Passed as 0 by the callers; not read.
         */
        final byte reserved;

        NormalConfigurator(byte reserved) {
            this.reserved = reserved;
        }

        @Override
        void run(ConfigStepMessage step) {
            switch (step.step) {
                case CONNECT_DEVICE:
                    connectDevice(new ConnectDeviceListener(this));
                    break;
                case WRITE_DEVICE_ID:
                    writeDeviceId(new WriteDeviceIdTask(this), step);
                    break;
                case GET_DEVICE_BASIC_INFO: {
                    BasicInfoPayload payload = new BasicInfoPayload(foundDevice.deviceType, ProtocolInfo.getVersion(), new byte[19]);
                    send(TYPE_BASIC_INFO, payload.toBytes(), DeviceInfoResponse.class, new GetBasicInfoTask(this), step);
                    break;
                }
                case WRITE_WIFI_CONFIGURATION:
                    writeWifiConfig(new WriteWifiConfigCallback(this), step);
                    break;
                case SWITCH_STA:
                    send(TYPE_SWITCH_STA, null, SuccessResult.class, new SwitchStaResponseHandler(this), step);
                    break;
                case RECONNECT_ROUTER:
                    reconnectRouter(new ReconnectRouterCallback(this));
                    break;
                case FIND_DEVICE_IN_ROUTER:
                    findDeviceInRouter(new NormalFindDeviceInRouterCallback(this));
                    break;
                case ACTIVE_DEVICE:
                    // The single-thread pool runs bind tasks one after another.
                    ThreadPools.getSingleThreadPool().execute(new NormalBindDeviceTask(this));
                    break;
                default:
                    break;
            }
        }

        @Override
        void connect(ConfigStepMessage step) {
            // Reuses the current channel if there is one; the retry listener carries the step so
            // it can be sent again.
            DeviceChannel channel = deviceChannel;
            if (channel == null) {
                channel = new DeviceChannel(device.deviceSN, device.deviceID);
            }
            channel.addStateListener(new ConnectDeviceRetryListener(this, step));
            channel.connect(foundDevice.deviceIP, foundDevice.devicePort);
        }

        /**
         * After the basic information, the version is read while the step is still
         * GET_DEVICE_BASIC_INFO.
         */
        final void getVersionInfo() {
            // currentStep is still GET_DEVICE_BASIC_INFO here, so the version reply counts against
            // that step and its retries.
            ConfigStepMessage step = currentStep;
            if (step != null) {
                getVersionInfo(new GetVersionInfoTask(this), step);
            }
        }
    }

    /**
     * Runs the device steps for a third-generation device, which reports its version in place of
     * its basic information.
     */
    final class ThirdGenConfigurator extends NormalConfigurator {

        ThirdGenConfigurator(byte reserved) {
            super(reserved);
        }

        @Override
        final void run(ConfigStepMessage step) {
            switch (step.step) {
                case CONNECT_DEVICE:
                    connectDevice(new ThirdGenConnectDeviceListener(this));
                    break;
                case GET_DEVICE_BASIC_INFO:
                    getVersionInfo(new GetDeviceBasicInfoHandler(this), step);
                    break;
                case WRITE_WIFI_CONFIGURATION:
                    writeWifiConfig(new WriteWifiConfigHandler(this), step);
                    break;
                case RECONNECT_ROUTER:
                    reconnectRouter(new ReconnectRouterStepCallback(this));
                    break;
                case FIND_DEVICE_IN_ROUTER:
                    findDeviceInRouter(new FindDeviceInRouterStepCallback(this));
                    break;
                case ACTIVE_DEVICE:
                    ThreadPools.getSingleThreadPool().execute(new ThirdGenBindDeviceTask(this));
                    break;
                default:
                    // WRITE_DEVICE_ID, SWITCH_STA and any other step run as they do for a normal
                    // device.
                    super.run(step);
                    break;
            }
        }

        @Override
        final void connect(ConfigStepMessage step) {
            DeviceChannel channel = deviceChannel;
            if (channel == null) {
                channel = new DeviceChannel(device.deviceSN, device.deviceID);
            }
            channel.addStateListener(new SocketConnectListener(this, step));
            channel.connect(foundDevice.deviceIP, foundDevice.devicePort);
        }
    }
}
