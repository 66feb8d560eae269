/*
 * Uploads a profile photo off the main thread with AsyncTask and reports back on the main thread.
 * doInBackground runs the upload request and stores the returned picture URL on the local user
 * record and in a Bundle. It returns null on success or the converted error on failure, and
 * onPostExecute reads that null as success.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class UploadProfilePhotoTask extends AsyncTask {
    /**
     * Written in doInBackground before it returns, and read only in onPostExecute, which runs
     * after it.
     */
    private Bundle bundle;
    final String photoPath;
    final MSmartDataCallback callback;
    final UserManagerImpl repository;

    UploadProfilePhotoTask(UserManagerImpl userManagerImpl, String str, MSmartDataCallback mSmartDataCallback) {
        this.repository = userManagerImpl;
        this.photoPath = str;
        this.callback = mSmartDataCallback;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        MSmartErrorMessage errorMessage = (MSmartErrorMessage) obj;
        if (errorMessage == null) {
            callback.onComplete(this.bundle);
            return;
        }
        // Failures are queued on LogUploader before the caller's onError is called.
        ErrorParams errorParams = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        ResponseFuture<AvatarInfo> transportFuture = repository.userRequest.uploadProfilePic(photoPath).execute(null);
        if (transportFuture.getResult().isSuccess()) {
            Logger.info("Request upload user profile photo success!");
            User2 user = UserTable.findUser(SdkConfig.getInstance().userId);
            // If no stored user matches the current userId, the caller still gets the URL.
            if (user != null) {
                user.userPicUrl = transportFuture.getResult().data.profilePicUrl;
                UserTable.updateUser(user);
            }
            this.bundle = new Bundle();
            this.bundle.putString("profilePicUrl", transportFuture.getResult().data.profilePicUrl);
            return null;
        }
        Logger.info("Request upload user profile photo failed: " + transportFuture.getResult().toString());
        return ErrorMessageConverter.toErrorMessage(transportFuture.getResult());
    }
}
