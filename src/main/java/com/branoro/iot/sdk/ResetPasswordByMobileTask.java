/*
 * Resets a password with two dependent requests on a worker thread. The first verifies the account
 * and mobile and returns a reset id; the second sends that id with the new password. Either
 * failure returns its converted error at once, so the second request is never sent if the first
 * fails. onPostExecute, on the main thread, either reports success or queues the error for log
 * upload and reports it.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 根据手机验证码重置密码异步任务.
 */
final class ResetPasswordByMobileTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserManagerImpl manager;
    final String account;
    final String mobile;
    final String newPassword;
    final MSmartCallback callback;

    ResetPasswordByMobileTask(
            UserManagerImpl userManager, String account, String mobile,
            String newPassword, MSmartCallback callback) {
        this.manager = userManager;
        this.account = account;
        this.mobile = mobile;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        // 1. 通过账户验证当前用户重置资格，并获取重置ID
        ResponseFuture<ResetIdInfo> response =
                manager.userRequest.verifyResetMobile(account, mobile).execute(null);
        if (!response.getResult().isSuccess()) {
            Logger.w("Request reset ID failed: " + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }

        Logger.i("Request reset ID success!");
        // The reset id exists only on a successful first response and is what links the two
        // requests.
        String resetId = response.getResult().data.resetId;
        // 2. 通过得到的ID重置密码
        ResponseFuture<Void> resetResponse = manager.userRequest
                .resetMobilePassword(account, resetId, newPassword)
                .execute(null);
        if (!resetResponse.getResult().isSuccess()) {
            Logger.i("Reset password with phone failed: "
                    + resetResponse.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(resetResponse.getResult());
        }

        Logger.w("Reset password with phone success!");
        // Null tells onPostExecute that the reset succeeded.
        return null;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        if (errorMessage == null) {
            callback.onComplete();
            return;
        }

        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
