/*
 * Drives the LAN configuration flow one step at a time on the main looper: each step arrives as a
 * message carrying a ConfigStep, and the handler reports it to listeners before starting that
 * step's work. The work runs asynchronously (a scan task, a channel connect, encrypted requests, a
 * bind task), and its callbacks queue the following step back through the owner's handler. All
 * state lives on the owning LanDeviceConfigTask, whose socket, device info and broadcast address
 * the steps read. Steps that need the socket reconnect and retry while retries remain, then report
 * failure.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ConfigStepHandler implements Handler.Callback {
    final LanDeviceConfigTask owner;

    ConfigStepHandler(LanDeviceConfigTask deviceConfigTask) {
        this.owner = deviceConfigTask;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Messages are ignored once the task leaves RUNNING, so steps still queued after a stop or
        // failure do nothing; what 1 is the value ConfigStep.toMessage sets.
        if (DeviceConfigTask.ConfigState.RUNNING == this.owner.state && 1 == message.what) {
            // currentStep must be assigned before notifying, because notifyStepChanged takes the
            // index and step name for the callback bundle from the owner rather than from the
            // passed step.
            this.owner.currentStep = (LanDeviceConfigTask.ConfigStep) message.obj;
            LanDeviceConfigTask.notifyStepChanged(this.owner, this.owner.currentStep);
            switch (this.owner.currentStep.step) {
                case FIND_DEVICE_IN_ROUTER:
                    {
                        // Scans for a broadcast whose SSID matches the configured device SSID,
                        // passing 5000 as the scan's limit; the callback handles whatever is
                        // found.
                        DeviceScanTask scanTask = new DeviceScanTask(new DeviceNameFilter(this), 5000);
                        scanTask.callback = new FindDeviceInRouterCallback(this);
                        ThreadPools.getThreadPool().execute(scanTask);
                        break;
                    }
                case CONNECT_DEVICE:
                    {
                        // Opens a channel identified by serial number and device id to the IP and
                        // port of the matched broadcast, so broadcastDevice must already be set
                        // when this step runs.
                        DeviceChannel connection = new DeviceChannel(this.owner.deviceInfo.deviceSN, this.owner.deviceInfo.deviceID);
                        connection.addStateListener(new DeviceConnectCallback(this));
                        connection.connect(this.owner.broadcastDevice.deviceIP, this.owner.broadcastDevice.devicePort);
                        break;
                    }
                case WRITE_DEVICE_ID:
                    {
                        // A device that already carries a real id skips the write step
                        if (!WifiSsidUtils.buildDeviceCode(null, null).equals(this.owner.deviceInfo.deviceID) && !this.owner.deviceInfo.deviceID.equals("0")) {
                            Logger.i("No need to write device: " + this.owner.deviceInfo.deviceID);
                            // The skipped write is replaced by GET_DEVICE_BASIC_INFO at the next
                            // index, with 2 reconnect retries.
                            LanDeviceConfigTask.ConfigStep nextStep = this.owner.new ConfigStep(this.owner.currentStep.index + 1, 2, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO);
                            this.owner.handler.sendMessage(nextStep.toMessage());
                            break;
                        }
                        if (this.owner.socket != null && this.owner.socket.isConnected()) {
                            IdentityPayload payload = new IdentityPayload(this.owner.deviceInfo.deviceSN, WifiSsidUtils.buildDeviceCode(this.owner.deviceInfo.deviceSN, this.owner.deviceInfo.deviceType));
                            // The request uses the channel's key and a fresh sequence number and
                            // is encrypted before sending; the reply is decoded as WriteIdRequest.
                            DeviceRequest request = new DeviceRequest(this.owner.socket.key, (short) 67, (short) -32701, ControlPacket.nextSequence(), payload.toBytes());
                            request.enableEncryption();
                            this.owner.requestSender.transportAsync(this.owner.socket, request, new TypedDecoderImpl<>(WriteIdRequest.class), new WriteDeviceIdCallback(this));
                            break;
                        }
                        // Disconnected socket: each retry decrements the step's counter and
                        // reconnects before re-sending, so a step created with 2 retries survives
                        // two disconnections and fails on the third.
                        if (this.owner.currentStep.retries > 0) {
                            this.owner.currentStep.retries--;
                            sendStepMessage(this.owner.currentStep);
                            Logger.w("Write device id failed as socket disconnect,retry connect it!");
                            break;
                        }
                        Logger.w("Write device id failed as socket disconnected!");
                        // Out of retries: the failure is reported with code 13824 and sub-code
                        // 13828, and notifyFailed also moves the task to IDLE.
                        MSmartErrorMessage error = LanDeviceConfigTask.buildError(13824, 13828, "Device disconnected");
                        LanDeviceConfigTask.notifyFailed(this.owner, error);
                        break;
                    }
                case GET_DEVICE_BASIC_INFO:
                    {
                        if (this.owner.socket != null && this.owner.socket.isConnected()) {
                            // The basic-info payload combines the broadcast's device type, the
                            // protocol version and 19 zero bytes.
                            BasicInfoPayload payload = new BasicInfoPayload(this.owner.broadcastDevice.deviceType, ProtocolInfo.getVersion(), new byte[19]);
                            DeviceRequest request = new DeviceRequest(this.owner.socket.key, (short) 32, (short) -32736, ControlPacket.nextSequence(), payload.toBytes());
                            request.enableEncryption();
                            this.owner.requestSender.transportAsync(this.owner.socket, request, new TypedDecoderImpl<>(DeviceInfoResponse.class), new GetDeviceBasicInfoCallback(this));
                            break;
                        }
                        if (this.owner.currentStep.retries > 0) {
                            this.owner.currentStep.retries--;
                            sendStepMessage(this.owner.currentStep);
                            Logger.d("Get device a0 info failed as socket disconnected,retry it!");
                            break;
                        }
                        Logger.w("Get device a0 info failed as socket disconnected!");
                        MSmartErrorMessage error = LanDeviceConfigTask.buildError(14080, 14084, "Device disconnected");
                        LanDeviceConfigTask.notifyFailed(this.owner, error);
                        break;
                    }
                case ACTIVE_DEVICE:
                    // Binding runs off the main looper on the single-thread pool.
                    ThreadPools.getSingleThreadPool().execute(new BindDeviceTask(this));
                    break;
                default:
                    break;
            }
        }
        // Always reports the message as handled, whatever the state or message type.
        return true;
    }

    /**
     * Sends the step right away when the socket is connected, otherwise reconnects first.
     */
    final void sendStepMessage(LanDeviceConfigTask.ConfigStep configStep) {
        if (this.owner.socket == null || !this.owner.socket.isConnected()) {
            MessageSendListener listener = new MessageSendListener(this, configStep);
            this.owner.socket.addStateListener(listener);
            this.owner.socket.connect(this.owner.broadcastDevice.deviceIP, this.owner.broadcastDevice.devicePort);
            return;
        }
        // Connected case: the step is queued as is, keeping its current retries count.
        this.owner.handler.sendMessage(configStep.toMessage());
    }
}
