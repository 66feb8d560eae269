/*
 * Logs in through an external provider off the main thread. It clears the shared login state and
 * sends the provider, account, login type and extras. On success it stores the session ID, the
 * user ID and the access token decrypted with the app key, then offers a login event to the
 * dispatcher's interceptors. The email from the reply is kept in loginEmail so onPostExecute can
 * attach it to the login log before calling onComplete. Failures become error messages passed to
 * onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class ThirdPartyLoginTask extends AsyncTask {
    final UserManagerImpl api;
    final String provider;
    final String account;
    final int loginType;
    final Bundle extras;
    final MSmartCallback callback;

    ThirdPartyLoginTask(UserManagerImpl api, String provider, String account, int loginType, Bundle extras, MSmartCallback callback) {
        this.api = api;
        this.provider = provider;
        this.account = account;
        this.loginType = loginType;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MSmartErrorMessage msg = (MSmartErrorMessage) result;
        if (msg == null) {
            // upload login scene log
            AppInfoParams params = ParamFactory.getInstance().buildAppInfo(loginEmail, startTime);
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


        // loginType is sent as its decimal string, so 2 goes out as "2".
        HttpResponse<LoginResult2> httpResponse = this.api.userRequest.loginThird(provider, account, "" + loginType, extras).execute(null).getResult();
        if (httpResponse.isSuccess()) {
            String sessionId = httpResponse.data.sessionId;
            SdkConfig.getInstance().sessionId = sessionId;
            SdkConfig.getInstance().userId = httpResponse.data.userId;

            // 用appKey解密accessToken
            String rkey = CryptoUtils.decryptAes(httpResponse.data.accessToken, SdkConfig.getInstance().appKey);
            SdkConfig.getInstance().accessToken = rkey;
            SdkConfig.getInstance().loggedIn = true;

            Bundle bundle = new Bundle();
            // The event reports the email from the reply as userAccount, not the account passed
            // in.
            bundle.putString("userAccount", httpResponse.data.email);
            bundle.putString("userID", httpResponse.data.userId);
            MSmartEvent evt = new MSmartEvent(4097, "Login success", bundle);
            MSmartErrorMessage sdkResult = EventDispatcher.getInstance().interceptEvent(evt);

            // A nonzero interceptor code resets loggedIn, userId and sessionId and returns before
            // loginEmail is set.
            if (sdkResult != null && sdkResult.getErrorCode() != 0) {
                Logger.error("SLK initialization failure after third user logged in: " + sdkResult.toString());

                SdkConfig.getInstance().loggedIn = false;
                SdkConfig.getInstance().userId = null;
                SdkConfig.getInstance().sessionId = null;

                return sdkResult;
            } else {
                Logger.info("SLK initialization success");
                startTime = System.currentTimeMillis() - startTime;
            }

            loginEmail = httpResponse.data.email;

            return null;
        } else {
            Logger.error("Request login id failed: " + httpResponse.toString());
            return ErrorMessageConverter.toErrorMessage(httpResponse);
        }
    }

    /**
     * Holds the start timestamp until a successful login replaces it with the elapsed milliseconds
     * used in the login log.
     */
    private long startTime = 0;
    private String loginEmail = "";
}
