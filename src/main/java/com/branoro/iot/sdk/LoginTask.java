/*
 * Runs a sub-account login off the main thread. It clears the shared login state and sends the
 * login request. On success it stores the session ID, the user ID and the access token decrypted
 * with the app key, then offers a login event to the dispatcher's interceptors. performLogin
 * returns null for success or an error message, and onPostExecute turns that into a log upload and
 * the caller's onComplete or onError. A nonzero code from an interceptor undoes the login flags
 * and becomes the returned error.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginTask extends AsyncTask {
    final UserManagerImpl api;
    final String account;
    final String password;
    final String deviceId;
    final MSmartCallback callback;

    LoginTask(UserManagerImpl api, String account, String password, String deviceId, MSmartCallback callback) {
        this.api = api;
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.performLogin();
    }

    @Override
    protected final void onPostExecute(Object result) {
        MSmartErrorMessage msg = (MSmartErrorMessage) result;
        if (msg == null) {
            // upload login scene log
            AppInfoParams params = ParamFactory.getInstance().buildAppInfo(password, startTime);
            LogUploader.getInstance().enqueue(params);

            callback.onComplete();
        } else {
            // upload error log
            ErrorParams params = ParamFactory.getInstance().buildErrorParams(msg);
            LogUploader.getInstance().enqueue(params);

            callback.onError(msg);
        }
    }

    private long startTime = 0;
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private MSmartErrorMessage performLogin() {
        startTime = System.currentTimeMillis();

        // 重置登录状态
        SdkConfig.getInstance().loggedIn = false;
        SdkConfig.getInstance().userId = null;
        SdkConfig.getInstance().sessionId = null;


        ResponseFuture responseFuture = this.api.userRequest.loginSubAccount(account, deviceId, password).execute(null);
        HttpResponse<LoginResult2> httpResponse = responseFuture.getResult();
        if (httpResponse.isSuccess()) {
            String sessionId = httpResponse.data.sessionId;
            SdkConfig.getInstance().sessionId = sessionId;
            SdkConfig.getInstance().userId = httpResponse.data.userId;

            // 用appKey解密accessToken
            String rkey = CryptoUtils.decryptAes(httpResponse.data.accessToken, SdkConfig.getInstance().appKey);
            SdkConfig.getInstance().accessToken = rkey;
            SdkConfig.getInstance().loggedIn = true;

            Bundle bundle = new Bundle();
            bundle.putString("userAccount", password);
            bundle.putString("userID", httpResponse.data.userId);
            MSmartEvent evt = new MSmartEvent(4097, "Login success", bundle);
            // An interceptor result that is null, or has error code 0, lets the login stand.
            MSmartErrorMessage sdkResult = EventDispatcher.getInstance().interceptEvent(evt);

            if (sdkResult != null && sdkResult.getErrorCode() != 0) {
                Logger.error("SLK initialization failure: " + sdkResult.toString());

                SdkConfig.getInstance().loggedIn = false;
                SdkConfig.getInstance().userId = null;
                SdkConfig.getInstance().sessionId = null;

                return sdkResult;
            } else {
                Logger.info("SLK initialization success");
                // Converts startTime from the start timestamp into the elapsed milliseconds
                // reported by the login log.
                startTime = System.currentTimeMillis() - startTime;
            }

            return null;
        } else {
            Logger.error("Login failed: " + httpResponse.toString());

            MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(httpResponse);

            // Only when retryCount equals 3101 and the raw body contains "result" are the fields
            // of its result object copied into the error's extras. Each value becomes a string
            // through "" + value, so a null value becomes "null". A parse failure is printed and
            // the plain error is returned.
            if(3101 == httpResponse.retryCount && null != httpResponse.rawData && httpResponse.rawData.contains("result")){
                try {
                    JSONObject json = new JSONObject(httpResponse.rawData);
                    if(json.has("result")){
                        JSONObject jsonResult = json.getJSONObject("result");
                        if (jsonResult == null) { return errorMessage; }

                        Map<String, Object> map = ByteUtils2.jsonToMap(jsonResult);
                        if (map.size() <= 0) { return errorMessage; }

                        //将result中的字段放入错误信息的extras
                        Bundle bundle = new Bundle();
                        for(String key : map.keySet()) {
                            bundle.putString(key, "" + map.get(key));
                            // setExtras gets the same Bundle on every pass, so the extras end up
                            // holding all copied fields.
                            errorMessage.setExtras(bundle);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return errorMessage;
        }
    }
}
