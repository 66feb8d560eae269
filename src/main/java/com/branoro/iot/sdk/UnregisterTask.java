/*
 * Cancels an account off the main thread in two requests: it fetches a login ID for the account,
 * then sends the cancellation with the account, key and that ID. doInBackground returns null on
 * success, or the converted error from whichever request failed first. onPostExecute then calls
 * onComplete or onError without queuing any log.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class UnregisterTask extends AsyncTask {
    final UserManagerImpl api;
    final String account;
    final String key;
    final MSmartCallback callback;

    UnregisterTask(UserManagerImpl api, String account, String key, MSmartCallback callback) {
        this.api = api;
        this.account = account;
        this.key = key;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MSmartErrorMessage msg = (MSmartErrorMessage) result;
        if (msg == null) {
            callback.onComplete();
        } else {
            callback.onError(msg);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        startTime = System.currentTimeMillis();
        // 1.获取LoginId
        ResponseFuture response = this.api.userRequest.getLoginId(account).execute(null);
        if (!response.getResult().isSuccess()) {
            Logger.error("Request login id failed: " + response.getResult().toString());
            // A failed ID request stops here, so cancelAccount is sent only with an ID from a
            // successful reply.
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }
        // The cast relies on getLoginId producing LoginInfo data on success.
        String loginId = ((LoginInfo) response.getResult().data).loginId;
        Logger.debug("Request login id success:" + loginId);

        // The Void response carries no data; only isSuccess decides the result.
        HttpResponse<Void> httpResponse = this.api.userRequest.cancelAccount(account, key, loginId).execute(null).getResult();
        if (httpResponse.isSuccess()) {
            Logger.error("Request unregist success");
            return null;
        }
        Logger.error("Request unregist failed: " + httpResponse.toString());
        return ErrorMessageConverter.toErrorMessage(httpResponse);
    }

    private long startTime = 0;

}
