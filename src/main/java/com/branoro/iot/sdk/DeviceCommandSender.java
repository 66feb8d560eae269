/*
 * Sends data to devices by one of two routes: over the local network through a connected
 * DeviceChannel, or through the cloud as a ControlPacket that is base64-encoded, AES-encrypted
 * with the access token and posted through ApplianceApi. The public async methods wrap the work in
 * AsyncTask subclasses run on the shared thread pool, and each task gets this sender so it can
 * reach the LAN client, the protocol channel and the lanDisabled flag. controlDevice builds the
 * protocol bytes with ProtocolControlManager, picks a route, and writes the reply into
 * DeviceRegistry state. init must run before any send, because sendByLan and controlDevice use the
 * objects it creates.
 */
package com.branoro.iot.sdk;

import android.content.Context;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Map;

public class DeviceCommandSender {
    /**
     * The single shared sender, created on the first getInstance call.
     */
    private static DeviceCommandSender instance;

    /**
     * The second null check runs under the class lock, so two threads that both saw null still
     * create only one sender.
     */
    public static DeviceCommandSender getInstance() {
        if (null == instance) {
            synchronized (DeviceCommandSender.class) {
                if (null == instance) {
                    instance = new DeviceCommandSender();
                }
            }
        }
        return instance;
    }

    private DeviceCommandSender() {
    }

    /**
     * Protocol builder set by init; controlDevice asks it for query and control bytes. It is
     * package-private so the tasks in this package can reach it through the sender.
     */
    ProtocolControlManager deviceChannel;
    /**
     * When true, controlDevice and SendRawDataTask skip the LAN route even if a connected channel
     * exists and send through the cloud; it is volatile because worker threads read it, and init
     * resets it to false.
     */
    volatile boolean lanDisabled;
    /**
     * LAN transport created in init; sendByLan dereferences it, so sendByLan needs init to have
     * run first.
     */
    private TransportHelper lanClient;

    /**
     * Synchronized so concurrent init calls don't interleave; calling it again replaces the LAN
     * client and re-initialises the protocol channel.
     */
    public final synchronized void init(Context context) {
        this.lanClient = new TransportHelper(ThreadPools.getCachedThreadPool());
        this.deviceChannel = ProtocolControlManager.getInstance();
        this.deviceChannel.init(context);
        this.lanDisabled = false;
    }

    /**
     * Runs SendRawDataTask on the shared pool, which sends the bytes as given and passes the
     * device's reply payload, or an error, to the callback.
     */
    public final void sendDataAsync(Device device, byte[] data, MSmartDataCallback<byte[]> callback) {
        SendRawDataTask task2 = new SendRawDataTask(this, device, data, callback);
        task2.executeOnExecutor(ThreadPools.getThreadPool());
    }

    /**
     * Hands the property map and this sender to FetchDeviceStateTask on the shared pool, so the
     * work happens off the caller's thread.
     */
    public final void sendControlAsync(Device device, Map<String, String> property, MSmartDataCallback<MSmartDeviceState> callback) {
        FetchDeviceStateTask task2 = new FetchDeviceStateTask(this, device, property, callback);
        task2.executeOnExecutor(ThreadPools.getThreadPool());
    }

    /**
     * Hands the featuresOnly flag and this sender to ConditionalDeviceStateTask on the shared
     * pool.
     */
    public final void queryStateAsync(Device device, boolean featuresOnly, MSmartDataCallback<MSmartDeviceState> callback) {
        ConditionalDeviceStateTask task2 = new ConditionalDeviceStateTask(this, featuresOnly, device, callback);
        task2.executeOnExecutor(ThreadPools.getThreadPool());
    }

    /**
     * Looks the channel up by device ID and returns null when there is none or it is not
     * connected, so callers treat null as "not sent". Otherwise it wraps the bytes in a
     * DeviceRequest with the channel's key, the fixed header values 32 and -32736 and a fresh
     * sequence number, and decodes the reply as raw bytes.
     */
    final TransportFuture<ByteArrayDecoder> sendByLan(String deviceID, byte[] data) {
        Logger.info("Send device " + deviceID + " data by lan: " + ByteUtils2.toHexString(data));
        DeviceChannel client = DeviceRegistry.getInstance().getConnectionById(deviceID);
        if (null != client && client.isConnected()) {
            DeviceRequest request = new DeviceRequest(client.key,
                                                      (short) 32,
                                                      (short) -32736,
                                                      ControlPacket.nextSequence(),
                                                      data);
            return lanClient.transportAsync(client, request, new TypedDecoderImpl<>(ByteArrayDecoder.class), null);
        } else {
            return null;
        }
    }

    /**
     * Static because it uses no instance state. It returns null when ControlPacket.createPacket
     * gives null; otherwise it returns the future from the ApplianceApi request.
     */
    static ResponseFuture<ReplyInfo> sendByWan(String deviceID, byte[] data) {
        Logger.info("Send device " + deviceID + " data by wan: " + ByteUtils2.toHexString(data));
        ControlPacket cmd = ControlPacket.createPacket(data, (short) 32, ControlPacket.nextSequence(), deviceID, false, false);
        if (null != cmd) {
            // Encoding order is base64 first, then AES with the access token. The reply paths in
            // controlDevice and SendRawDataTask undo it in reverse: AES-decrypt, then
            // base64-decode.
            String bodyString = ByteUtils2.toBase64(cmd.getRawBytes());
            String realString = CryptoUtils.encryptAesWithKey(bodyString, SdkConfig.getInstance().accessToken);
            ApplianceApi applianceApi = new ApplianceApi();
            return applianceApi.sendTransparentOrder(realString, deviceID).execute(null);
        } else {
            return null;
        }
    }

    /**
     * Maps LAN transport failure codes to sub-codes under main code 8448: -100 gives 8449, -102
     * gives 8450, -103 gives 8451, -104 gives 8452, and any other code uses the constructor
     * without a sub-code. For example, a result with code -103 and message "x" becomes (8448,
     * 8451, "x"). The transport message is kept as the text.
     */
    static MSmartErrorMessage toErrorMessage(TransportResult<ByteArrayDecoder> response) {
        int code = response.code;
        String message = response.message;
        if (-102 == code) {
            return new MSmartErrorMessage(8448, 8450, message, null);
        } else if (-103 == code) {
            return new MSmartErrorMessage(8448, 8451, message, null);
        } else if (-100 == code) {
            return new MSmartErrorMessage(8448, 8449, message, null);
        } else if (-104 == code) {
            return new MSmartErrorMessage(8448, 8452, message, null);
        } else {
            return new MSmartErrorMessage(8448, message, null);
        }
    }

    /**
     * Builds the query protocol (no property) or the control protocol (with property), sends it by lan
     * when the device is connected there, else by wan, and updates the device state from the reply.
     * Returns null on success.
     */
    static MSmartErrorMessage controlDevice(DeviceCommandSender manager, Device device, Map property) {
        Map protocolResult;
        // A null property map means a plain query, and the query protocol does not need the
        // current state.
        if (null == property) {
            protocolResult = manager.deviceChannel.getQueryProtocol("0000", device.deviceType, device.deviceSubtype, device.deviceSN);
        } else {
            // The control protocol is built against the cached current state, so a device with no
            // recorded state can't be controlled and gets error 8453.
            MSmartDeviceState deviceState = DeviceRegistry.getInstance().getDeviceState(device.deviceSN);
            if (null == deviceState) {
                MSmartErrorMessage errorMessage = new MSmartErrorMessage(8453, 8453, "Device running status is null", null);
                Logger.error("Get device control protocol failed: " + errorMessage.toString());
                return errorMessage;
            }
            protocolResult = manager.deviceChannel.getControlProtocol("0000", device.deviceType, device.deviceSubtype, device.deviceSN,
                                                                         deviceState.getStateMap(), property);
        }
        byte[] data;
        // A "code" of 0 means the builder succeeded, and its "data" is a hex string decoded here
        // into bytes. Any other code leaves data null, and the method falls through to the 8453
        // error at the end, which uses the builder's "message".
        if (((Integer) protocolResult.get("code")).intValue() == 0) {
            data = ByteUtils2.fromHexString((String) protocolResult.get("data"));
        } else {
            data = null;
        }
        // Empty bytes are treated the same as a failed build and go to the final error.
        if (null != data && data.length != 0) {
            // The route check looks the channel up by serial number, while sendByLan looks it up
            // again by device ID. If that second lookup finds nothing, sendByLan returns null and
            // the code reaches the illegal-protocol error below.
            DeviceChannel client = DeviceRegistry.getInstance().getConnectionBySn(device.deviceSN);
            if (!manager.lanDisabled && null != client && client.isConnected()) {
                Logger.info("Send data by lan: " + ByteUtils2.toHexString(data));
                TransportFuture<ByteArrayDecoder> cmdResponse = manager.sendByLan(device.deviceID, data);
                if (cmdResponse != null) {
                    // On LAN success the reply bytes go straight to the registry. The call
                    // succeeds only if the update reports true and a state for the serial number
                    // then exists.
                    if (cmdResponse.getResult().isSuccess()) {
                        byte[] deviceResponse = ((ByteArrayDecoder) cmdResponse.getResult().getData()).data;
                        Logger.info("Send data by lan success: " + ByteUtils2.toHexString(deviceResponse));
                        if (null == deviceResponse) {
                            MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448, 8454, "Device protocol illegal!", null);
                            Logger.error("Device protocol illegal: " + ByteUtils2.toHexString(data));
                            return errorMessage;
                        }
                        if (DeviceRegistry.getInstance().updateDeviceState(device.deviceSN, deviceResponse)
                                && DeviceRegistry.getInstance().getDeviceState(device.deviceSN) != null) {
                            return null;
                        }
                        MSmartErrorMessage errorMessage = new MSmartErrorMessage(8453, 8453, protocolResult.get("message").toString(), null);
                        Logger.error("Parse device response protocol failed: " + errorMessage.toString());
                        return errorMessage;
                    } else {
                        // LAN transport failures are turned into sub-coded errors by
                        // toErrorMessage.
                        MSmartErrorMessage errorMessage = toErrorMessage(cmdResponse.getResult());
                        Logger.info("Send data by lan failed: " + errorMessage.toString());
                        return errorMessage;
                    }
                }
                // Reached only when sendByLan returned null.
                MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448, 8454, "Device protocol illegal!", null);
                Logger.error("Device protocol illegal: " + ByteUtils2.toHexString(data));
                return errorMessage;
            }
            // Cloud route, taken when LAN is disabled, when no channel is registered for the
            // serial number, or when that channel is not connected.
            Logger.info("Send data by wan: " + ByteUtils2.toHexString(data));
            ResponseFuture<ReplyInfo> cmdResponse = sendByWan(device.deviceID, data);
            if (cmdResponse != null) {
                if (cmdResponse.getResult().isSuccess()) {
                    // The reply is AES-decrypted with the access token, base64-decoded and parsed
                    // as a full ControlPacket. Only its payload reaches the registry, so both
                    // routes feed the same kind of bytes into updateDeviceState.
                    String reply = ((ReplyInfo) cmdResponse.getResult().data).reply;
                    String bodyString = CryptoUtils.decryptAesWithKey(reply, SdkConfig.getInstance().accessToken);
                    byte[] respData = ByteUtils2.fromBase64(bodyString);
                    Logger.info("Send data by wan success: " + ByteUtils2.toHexString(respData));
                    ControlPacket deviceResponse = ControlPacket.parsePacket(respData);
                    if (null == deviceResponse) {
                        MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448, 8454, "Device protocol illegal!", null);
                        Logger.error("Device protocol illegal: " + ByteUtils2.toHexString(data));
                        return errorMessage;
                    }
                    if (DeviceRegistry.getInstance().updateDeviceState(device.deviceSN, deviceResponse.payload)
                            && DeviceRegistry.getInstance().getDeviceState(device.deviceSN) != null) {
                        return null;
                    }
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448, 8453, "Protocol resole failed!", null);
                    Logger.error("Parse device response protocol failed: " + errorMessage.toString());
                    return errorMessage;
                } else {
                    // Cloud failures go through ErrorMessageConverter rather than toErrorMessage,
                    // because the result carries ReplyInfo instead of raw bytes.
                    MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(cmdResponse.getResult());
                    Logger.error("Request send device data failed: " + errorMessage.toString());
                    return errorMessage;
                }
            }
            // Reached when sendByWan returned null, which happens when packet creation failed.
            MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448, 8454, "Device protocol illegal!", null);
            Logger.error("Device protocol illegal: " + ByteUtils2.toHexString(data));
            return errorMessage;
        }
        // Reached when the protocol builder failed or produced no bytes; the error carries the
        // builder's own message.
        MSmartErrorMessage errorMessage = new MSmartErrorMessage(8453, 8453, protocolResult.get("message").toString(), null);
        Logger.error("Get device control protocol failed: " + errorMessage.toString());
        return errorMessage;
    }
}
