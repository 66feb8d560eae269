/*
 * Runs a two-step account login off the main thread. It clears the shared login state, fetches a
 * login ID for the account, then sends the login with that ID, the key and the caller's extras
 * Bundle. On success it stores the session ID, the user ID and the access token decrypted with the
 * app key, offers a login event to the dispatcher's interceptors and returns null; otherwise it
 * returns an error message. onPostExecute queues a login or error log and then calls the caller's
 * onComplete or onError.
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

final class LoginWithBundleTask extends AsyncTask{
    final UserManagerImpl api;
    final String account;
    final String key;
    final MSmartCallback callback;
    final  Bundle extras;

    LoginWithBundleTask(UserManagerImpl api, String account, String key,Bundle extras, MSmartCallback callback) {
        this.api = api;
        this.account = account;
        this.key = key;
        this.extras = extras;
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
            AppInfoParams params = ParamFactory.getInstance().buildAppInfo(account, startTime);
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
        // The start time is taken before the login ID request, so the reported duration covers
        // both calls.
        startTime = System.currentTimeMillis();

        // 重置登录状态
        SdkConfig.getInstance().loggedIn = false;
        SdkConfig.getInstance().userId = null;
        SdkConfig.getInstance().sessionId = null;

        // 1.获取LoginId
        ResponseFuture response = this.api.userRequest.getLoginId(account).execute(null);
        if (!response.getResult().isSuccess()) {
            Logger.error("Request login id failed: " + response.getResult().toString());
            // If fetching the login ID fails, that error is returned and login is never
            // called.
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }

        // The cast relies on getLoginId returning LoginInfo data when it succeeds.
        String loginId = ((LoginInfo) response.getResult().data).loginId;
        // Both requests run one after the other on the AsyncTask worker thread, so their combined
        // time delays onPostExecute.
        HttpResponse<LoginResult2> httpResponse = this.api.userRequest.login(account, key, loginId,extras).execute(null).getResult();
        if (httpResponse.isSuccess()) {
            String sessionId = httpResponse.data.sessionId;
            SdkConfig.getInstance().sessionId = sessionId;
            SdkConfig.getInstance().userId = httpResponse.data.userId;

            // 用appKey解密accessToken
            String rkey = CryptoUtils.decryptAes(httpResponse.data.accessToken, SdkConfig.getInstance().appKey);
            SdkConfig.getInstance().accessToken = rkey;
            SdkConfig.getInstance().loggedIn = true;

            Bundle bundle = new Bundle();
            // Interceptors of the 4097 event receive the account and the user ID in this Bundle.
            bundle.putString("userAccount", account);
            bundle.putString("userID", httpResponse.data.userId);
            MSmartEvent evt = new MSmartEvent(4097, "Login success", bundle);
            MSmartErrorMessage sdkResult = EventDispatcher.getInstance().interceptEvent(evt);

            // Any nonzero code from an interceptor rolls back loggedIn, userId and sessionId and
            // is returned as the login error, which onPostExecute logs and passes to onError.
            if (sdkResult != null && sdkResult.getErrorCode() != 0) {
                Logger.error("SLK initialization failure: " + sdkResult.toString());

                SdkConfig.getInstance().loggedIn = false;
                SdkConfig.getInstance().userId = null;
                SdkConfig.getInstance().sessionId = null;

                return sdkResult;
            } else {
                Logger.info("SLK initialization success");
                startTime = System.currentTimeMillis() - startTime;
            }

            return null;
        } else {
            Logger.error("Login failed: " + httpResponse.toString());

            MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(httpResponse);

            // When retryCount is 3101 and the raw body contains "result", each field of the result
            // object is copied as a string into a Bundle attached as the error's extras. On a
            // JSONException the error is returned without them.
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
                        // The loop variable key shadows the key field, but only inside this loop.
                        for(String key : map.keySet()) {
                            bundle.putString(key, "" + map.get(key));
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
