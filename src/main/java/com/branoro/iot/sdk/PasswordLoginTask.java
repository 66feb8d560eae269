/*
 * Logs in with an account and password in one request off the main thread. It clears the shared
 * login state first. On success it stores the session ID, the user ID and the access token
 * decrypted with the app key, then offers a login event to the dispatcher's interceptors.
 * doInBackground returns null for success or an error message, and onPostExecute queues a login or
 * error log before calling onComplete or onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class PasswordLoginTask extends AsyncTask {
    final UserManagerImpl api;
    final String account;
    final String password;
    final MSmartCallback callback;

    PasswordLoginTask(UserManagerImpl api, String account, String password, MSmartCallback callback) {
        this.api = api;
        this.account = account;
        this.password = password;
        this.callback = callback;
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected final Object doInBackground(Object[] params) {
        startTime = System.currentTimeMillis();

        // 重置登录状态
        SdkConfig.getInstance().loggedIn = false;
        SdkConfig.getInstance().userId = null;
        SdkConfig.getInstance().sessionId = null;


        // Unlike LoginTask and LoginWithBundleTask, a failed response here is converted straight
        // to an error, with no extras copied from the body.
        HttpResponse<LoginResult2> httpResponse = this.api.userRequest.loginMidea(account, password).execute(null).getResult();
        if (httpResponse.isSuccess()) {
            String sessionId = httpResponse.data.sessionId;
            SdkConfig.getInstance().sessionId = sessionId;
            SdkConfig.getInstance().userId = httpResponse.data.userId;

            // 用appKey解密accessToken
            String rkey = CryptoUtils.decryptAes(httpResponse.data.accessToken, SdkConfig.getInstance().appKey);
            SdkConfig.getInstance().accessToken = rkey;
            SdkConfig.getInstance().loggedIn = true;

            Bundle bundle = new Bundle();
            bundle.putString("userAccount", account);
            bundle.putString("userID", httpResponse.data.userId);
            MSmartEvent evt = new MSmartEvent(4097, "Login success", bundle);
            MSmartErrorMessage sdkResult = EventDispatcher.getInstance().interceptEvent(evt);

            // A nonzero code from an interceptor clears loggedIn, userId and sessionId and becomes
            // the returned error; a null result or code 0 keeps the login.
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
            return errorMessage;
        }
    }

    /**
     * Written on the worker thread and read in onPostExecute. AsyncTask runs onPostExecute after
     * doInBackground, so the value written there is the one read.
     */
    private long startTime = 0;
}
