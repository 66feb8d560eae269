/*
 * AsyncTask that sends the caller's bytes unchanged to a device and passes the device's reply
 * payload to a callback. doInBackground takes the LAN route if LAN is not disabled and the channel
 * for the device ID is connected, and the cloud route otherwise. It returns null on success, after
 * storing the reply in responseData, or an MSmartErrorMessage on failure. onPostExecute runs on
 * the main thread and calls onComplete or onError. Unlike controlDevice, it builds no protocol and
 * leaves registry state untouched.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class SendRawDataTask extends AsyncTask {
    final DeviceCommandSender manager;
    final Device request;
    final byte[] data;
    final MSmartDataCallback callback;
    /**
     * Set only on the success paths, just before null is returned, so onComplete receives it only
     * then.
     */
    private byte[] responseData;

    SendRawDataTask(DeviceCommandSender manager, Device request, byte[] data, MSmartDataCallback callback) {
        this.manager = manager;
        this.request = request;
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Looked up by device ID, the same key sendByLan uses.
        final DeviceChannel client = DeviceRegistry.getInstance().getConnectionById(this.request.deviceID);
        if (!this.manager.lanDisabled && null != client && client.isConnected()) {
            TransportFuture<ByteArrayDecoder> cmdResponse = this.manager.sendByLan(this.request.deviceID, data);
            if (cmdResponse != null) {
                if (cmdResponse.getResult().isSuccess()) {
                    // The LAN decoder's bytes are passed on as they are; a null array is reported
                    // as an illegal protocol.
                    final byte[] deviceResponse = ((ByteArrayDecoder) cmdResponse.getResult().getData()).data;
                    Logger.info("Send data by lan success: " + ByteUtils2.toHexString(deviceResponse));
                    if (null == deviceResponse) {
                        MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448,
                                                                                 8454,
                                                                                 "Device protocol illegal!",
                                                                                 null);
                        Logger.error("Send data by lan failed,device response protocol illegal: " + ByteUtils2.toHexString(data));
                        return errorMessage;
                    }
                    this.responseData = deviceResponse;
                    return null;
                } else {
                    MSmartErrorMessage errorMessage = DeviceCommandSender.toErrorMessage(cmdResponse.getResult());
                    Logger.error("Send device data by lan failed: " + errorMessage.toString());
                    return errorMessage;
                }
            }
            // Reached only when sendByLan returned null.
            MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448,
                                                                     8454,
                                                                     "Device protocol illegal!",
                                                                     null);
            Logger.error("Device protocol illegal: " + ByteUtils2.toHexString(data));
            return errorMessage;
        } else {
            // Cloud route, taken when LAN is disabled, when no channel is registered for the
            // device ID, or when it is not connected.
            Logger.info("Send data by wan: " + ByteUtils2.toHexString(data));
            ResponseFuture<ReplyInfo> cmdResponse = DeviceCommandSender.sendByWan(this.request.deviceID, data);
            if (cmdResponse != null) {
                if (cmdResponse.getResult().isSuccess()) {
                    String reply = ((ReplyInfo) cmdResponse.getResult().data).reply;
                    // AES-decrypt with the access token and then base64-decode, which reverses the
                    // encoding in sendByWan.
                    String bodyString = CryptoUtils.decryptAesWithKey(reply, SdkConfig.getInstance().accessToken);
                    byte[] respData = ByteUtils2.fromBase64(bodyString);
                    Logger.info("Send data by wan success: " + ByteUtils2.toHexString(respData));

                    ControlPacket deviceResponse = ControlPacket.parsePacket(respData);
                    if (null == deviceResponse) {
                        MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448,
                                                                                 8454,
                                                                                 "Device protocol illegal!",
                                                                                 null);
                        Logger.error("Send data by wan failed,device response protocol illegal: " + ByteUtils2.toHexString(data));
                        return errorMessage;
                    }
                    // Only the packet's payload is kept, so both routes hand the caller the same
                    // kind of bytes.
                    this.responseData = deviceResponse.payload;
                    return null;
                } else {
                    // Cloud failures are converted by ErrorMessageConverter, because the result
                    // carries ReplyInfo.
                    MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(cmdResponse.getResult());
                    Logger.error("Request send device data by wan failed: " + errorMessage.toString());
                    return errorMessage;
                }
            }
            // Reached when sendByWan returned null, which happens when packet creation failed.
            MSmartErrorMessage errorMessage = new MSmartErrorMessage(8448,
                                                                     8454,
                                                                     "Device protocol illegal!",
                                                                     null);
            Logger.error("Device protocol illegal: " + ByteUtils2.toHexString(data));
            return errorMessage;
        }
    }

    @Override
    protected final void onPostExecute(Object returnObject) {
        // The cast holds because doInBackground returns only null or an MSmartErrorMessage; the
        // callback must be non-null.
        MSmartErrorMessage errorMessage = (MSmartErrorMessage) returnObject;
        if (null == errorMessage) {
            Logger.info("Send data success,call back.....");
            this.callback.onComplete(this.responseData);
        } else {
            Logger.info("Send data failed,call back.....");
            this.callback.onError(errorMessage);
        }
    }
}
