/*
 * Changes the user's mobile number on the cloud with a verification code, then writes the new
 * number into the local user record. The request runs in doInBackground. onPostExecute reports
 * success, or on failure enqueues an error report before calling onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ModifyUserMobileTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserManagerImpl client;

    /**
     * The request uses this id, while the local update below finds the user by SdkConfig's userId.
     */
    final String userId;

    final String mobile;

    final String verifyCode;

    final MSmartCallback callback;

    ModifyUserMobileTask(UserManagerImpl client, String userId, String mobile,
                         String verifyCode, MSmartCallback callback) {
        this.client = client;
        this.userId = userId;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage error) {
        if (error == null) {
            callback.onComplete();
        } else {
            // Each failure is queued for upload with scene code 4 before the caller hears of it.
            ErrorParams eParam = ParamFactory.getInstance().buildSceneErrorParams(4, error);
            LogUploader.getInstance().enqueue(eParam);
            callback.onError(error);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... voids) {
        ResponseFuture response = client.userRequest.modifyMobile(userId, mobile, verifyCode).execute(null);
        if (response.getResult().isSuccess()) {
            Logger.info("Modify user mobile phone success!");
            UserTable client = this.client.userSession;
            // A missing local user is not an error; only the cloud result decides success.
            User2 user = UserTable.findUser(SdkConfig.getInstance().userId);
            if (user != null) {
                user.userMobile = mobile;
                client = this.client.userSession;
                UserTable.updateUser(user);
            }
            return null;
        } else {
            Logger.info("Modify user mobile phone failed: " + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }
    }
}
