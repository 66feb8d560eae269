/*
 * Sends the user's profile changes to the cloud on a worker thread and, on success, copies them
 * onto the locally stored user record. onPostExecute then reports completion, or on failure queues
 * an error report through LogUploader before calling onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ModifyUserInfoTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserManagerImpl client;
    final String nickname;
    /**
     * Sent to the server as a boolean and stored locally as "1" for true and "2" for false.
     */
    final boolean male;
    final String email;
    final String address;
    final String birthday;
    final String signature;
    final MSmartCallback callback;

    ModifyUserInfoTask(UserManagerImpl client, String nickname, boolean gender,
                       String email, String address, String birthday, String signature, MSmartCallback callback) {
        this.client = client;
        this.nickname = nickname;
        this.male = gender;
        this.email = email;
        this.address = address;
        this.birthday = birthday;
        this.signature = signature;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage error) {
        if (error == null) {
            callback.onComplete();
        } else {
            // Scene code 4 is the one used by every error report in these user-related classes.
            ErrorParams eParam = ParamFactory.getInstance().buildSceneErrorParams(4, error);
            LogUploader.getInstance().enqueue(eParam);
            callback.onError(error);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... voids) {
        ResponseFuture response = client.userRequest.modifyUserInfo(nickname, male,
                email, address, birthday, signature).execute(null);
        // The local record changes only after the server accepts the change, so a failed request
        // leaves it as it was.
        if (response.getResult().isSuccess()) {
            Logger.info("Modify user information success!");
            UserTable client = this.client.userSession;
            // The local user is found by the id in SdkConfig; if none is stored, the cloud change
            // still counts as success.
            User2 user = UserTable.findUser(SdkConfig.getInstance().userId);
            if (user != null) {
                user.userNickName = nickname;
                user.userSex = male ? "1" : "2";
                user.userAge = email;
                user.userAddress = address;
                user.userTelephone = birthday;
                user.userSignature = signature;
                client = this.client.userSession;
                UserTable.updateUser(user);
            }
            return null;
        } else {
            Logger.info("Modify user information failed: " + response.getResult().toString());
            // The server failure is converted into the SDK error that onPostExecute reports and
            // forwards.
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }
    }
}
