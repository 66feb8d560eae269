/*
 * Reads the current user's profile from the local user session on a worker thread and passes it to
 * the caller as a Bundle. doInBackground returns null in every path, so onPostExecute calls
 * onComplete with userInfo. userInfo stays null when no user is found for api.getUserID().
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class UserInfoTask extends AsyncTask {
    final UserManagerImpl api;
    final MSmartDataCallback callback;

    UserInfoTask(UserManagerImpl api, MSmartDataCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MSmartErrorMessage msg = (MSmartErrorMessage) result;
        if (msg == null) {
            callback.onComplete(userInfo);
        } else {
            // upload error log
            ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, msg);
            LogUploader.getInstance().enqueue(params);

            callback.onError(msg);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        User2 user = api.userSession.findUser(api.getUserID());

        if (user == null) {
            return null;
        }

        // Bundle keys do not all match the User2 field names: userTelephone is published as
        // "userPhone" and userPicUrl as "profilePicUrl".
        userInfo = new Bundle();
        userInfo.putString("userID", user.userID);
        userInfo.putString("userNickName", user.userNickName);
        userInfo.putString("userMobile", user.userMobile);
        userInfo.putString("userEmail", user.userEmail);
        userInfo.putString("userSex", user.userSex);
        userInfo.putString("userAge", user.userAge);
        userInfo.putString("userAddress", user.userAddress);
        userInfo.putString("userPhone", user.userTelephone);
        userInfo.putString("profilePicUrl", user.userPicUrl);
        userInfo.putString("userSignature", user.userSignature);

        return null;
    }

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    private Bundle userInfo;
}
