/*
 * Runs the manager's user-data sync on a worker thread and reports the result on the main thread;
 * a null result from syncUserDataOnly means success.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class UserSessionTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final MSmartCallback callback;

    UserSessionTask(UserDeviceManagerImpl userDeviceManager, MSmartCallback callback) {
        this.manager = userDeviceManager;
        this.callback = callback;
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        return manager.syncUserDataOnly();
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        if (errorMessage == null) {
            // The callback may be null, and both paths check for that. The error is still queued
            // for log upload when no callback is given.
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            ErrorParams errorParams = ParamFactory.getInstance().
                    buildSceneErrorParams(4, errorMessage);
            LogUploader.getInstance().enqueue(errorParams);

            if (callback != null) {
                callback.onError(errorMessage);
            }
        }
    }
}
