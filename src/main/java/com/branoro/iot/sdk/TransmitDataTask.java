package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Sends data to a base-server service through app2base/data/transmit and hands its decrypted reply
 * to the callback under "data".
 * <p>
 * doInBackground returns null on success and an MSmartErrorMessage on failure. onPostExecute uses
 * that result to pick between onComplete and onError.
 */
final class TransmitDataTask extends AsyncTask {

    final BaseDeviceManager adaptee;
    final String applianceId;
    final String payload;
    final String extra;
    final MSmartDataCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders the two calls.
     */
    private Bundle bundle;

    TransmitDataTask(final BaseDeviceManager adaptee,
                 final String applianceId,
                 final String payload,
                 final String extra,
                 final MSmartDataCallback callback) {
        super();

        this.adaptee = adaptee;
        this.applianceId = applianceId;
        this.payload = payload;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(final Object results) {
        // bundle is set only on the success path of doInBackground. callback must be non-null,
        // since it is dereferenced on both branches.
        if (results == null) {
            //发送成功
            this.callback.onComplete(this.bundle);
        } else {
            MSmartErrorMessage error = (MSmartErrorMessage) results;
            //透传失败
            ErrorParams errorParams = ParamFactory.getInstance()
                    .buildSceneErrorParams(4, error);
            LogUploader.getInstance().enqueue(errorParams);
            this.callback.onError(error);
        }
    }

    @Override
    protected final Object doInBackground(final Object[] arguments) {
        // 向云端发送请求
        ResponseFuture future = adaptee.applianceApi.transmitData(this.applianceId,
                this.payload, this.extra).execute(null);
        if (future.getResult().isSuccess()) {
            Logger.info("Send data to base server success!");
            //获取服务器返回的数据
            String data = ((ReturnResult) future.getResult().data).returnData;
            this.bundle = new Bundle();
            // The returned data is AES-encrypted with the session data key and is decrypted before
            // it reaches the caller.
            data = CryptoUtils.decryptAesWithKey(data, SdkConfig.getInstance().accessToken);
            // Callers read the decrypted text under the key "data".
            this.bundle.putString("data", data);
            return null;
        } else {
            Logger.info("Send data to base server failed: "
                    + future.getResult().toString());
            //错误码转换
            MSmartErrorMessage error = ErrorMessageConverter
                    .toErrorMessage(future.getResult());
            //执行失败返回
            return error;
        }
    }
}
