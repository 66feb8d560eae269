/*
 * Implements the public user-account API by dispatching each operation in one of two ways.
 * Single-request operations enqueue an AccountApi call with a small callback object. Multi-step
 * operations start an AsyncTask on a shared executor. Every task and callback receives this
 * instance, so they all reach the same AccountApi and user table. Login state lives in SdkConfig:
 * logout clears it, and getUserID reads it and returns null when the user is not logged in.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.util.concurrent.ExecutorService;

/**
 * User manager, provides capabilities to manage users, such as register,
 * login, update etc.
 */
public final class UserManagerImpl implements MSmartUserManager {
    /**
     * Static, so all instances share it. Every AsyncTask started below runs here instead of on
     * AsyncTask's default executor, so their ordering depends on this pool.
     */
    protected static ExecutorService executor = ThreadPools.getSingleThreadPool();

    /**
     * Request builder used by every operation here; the tasks and callbacks reach it through the
     * manager reference.
     */
    AccountApi userRequest = new AccountApi();
    UserTable userSession = DatabaseManager.getInstance().getUserTable();

    @Override
    public final void getVerifyCodeBySMS(String mobileNum, String countryCode, MSmartCallback callback) {
        // Enqueued asynchronously; the callback converts a failure into an error but does not
        // upload it.
        userRequest.sendMobileVerifyCode(mobileNum, countryCode)
                .enqueue(new SendVerifyCodeCallback(this, callback));
    }

    @Override
    public final void registerWithMobileNum(String countryCode, String mobileNum, String password,
                                            String verifyCode, MSmartCallback callback) {
        // The request takes the country code, password, verify code and mobile number, in that
        // order.
        userRequest.registerByMobile(countryCode, password, verifyCode, mobileNum)
                .enqueue(new RegisterMobileCallback(this, callback));
    }

    @Override
    public final void registerWithEmail(String email, String verifyCode, String password,
                                        MSmartCallback callback) {
        userRequest.registerByEmail(email, password, verifyCode)
                .enqueue(new RegisterEmailCallback(this, callback));
    }

    @Override
    public final void registerWithMideaAccount(String account, String verifyCode, String register,
                                               String password, MSmartCallback callback) {
        userRequest.registerMidea(account, verifyCode, register, password)
                .enqueue(new RegisterMideaCallback(this, callback));
    }

    @Override
    public final void unRegisterAccount(String account, String password, MSmartCallback callback) {
        // Unregistering, the logins and the other multi-step operations run as AsyncTasks on the
        // shared executor, and each reports back through its callback.
        new UnregisterTask(this, account, password, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void loginWithAccount(String account, String password, Bundle extraData,
                                       MSmartCallback callback) {
        new LoginWithBundleTask(this, account, password, extraData, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void loginWithMideaAccount(String account, String verifyCode, String password,
                                            MSmartCallback callback) {
        new PasswordLoginTask(this, account, password, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void loginWithThirdAccessToken(String deviceType, String accessToken,
                                                int opType, Bundle extraData,
                                                MSmartCallback callback) {
        new ThirdPartyLoginTask(this, deviceType, accessToken, opType, extraData, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void logout() {
        // Login flags are cleared before the logout event is dispatched, so listeners that call
        // getUserID at that point get null.
        SdkConfig.getInstance().loggedIn = false;
        SdkConfig.getInstance().userId = null;

        MSmartEvent event = new MSmartEvent(
                4098, "Logout success");
        EventDispatcher.getInstance().dispatchEvent(event);

        // This request runs synchronously through execute on the calling thread. The registry stop
        // and the session-id reset below happen only after it returns.
        userRequest.currentLanguage().execute(null);

        DeviceRegistry.getInstance().stop();
        SdkConfig.getInstance().sessionId = null;
    }

    @Override
    public final String getUserID() {
        // Returns the stored id only while loggedIn is true; for example, after logout it yields
        // null regardless of userId.
        if (SdkConfig.getInstance().loggedIn) {
            return SdkConfig.getInstance().userId;
        }
        return null;
    }

    @Override
    public final void getUserInfo(MSmartDataCallback<Bundle> callback) {
        new UserInfoTask(this, callback).executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void resetPwdByEmail(String email, MSmartCallback callback) {
        userRequest.resetEmailPassword(email)
                .enqueue(new ResetPasswordEmailCallback(this, callback));
    }

    @Override
    public final void resetPwdByMobile(String countryCode, String verifyCode, String mobileNum,
                                       MSmartCallback callback) {
        new ResetPasswordByMobileTask(this, countryCode, verifyCode, mobileNum, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void modifyPassword(String oldPassword, String newPassword, MSmartCallback callback) {
        userRequest.modifyPassword(oldPassword, newPassword)
                .enqueue(new ModifyPasswordCallback(this, callback));
    }

    @Override
    public final void searchUserByAccount(String account, MSmartDataCallback<Bundle> callback) {
        userRequest.searchAccount(account).enqueue(new SearchUserCallback(this, callback));
    }

    @Override
    public final void modifyUserMobile(String oldPassword, String newMobile, String newPassword,
                                       MSmartCallback callback) {
        new ModifyUserMobileTask(this, oldPassword, newMobile, newPassword, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void modifyUserInfo(String nickname, boolean gender, String email,
                                     String birthDay, String address, String signature,
                                     MSmartCallback callback) {
        new ModifyUserInfoTask(this, nickname, gender, email, birthDay,
                address, signature, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void uploadUserProfilePhoto(String filename, MSmartDataCallback<Bundle> callback) {
        new UploadProfilePhotoTask(this, filename, callback)
                .executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public final void updateUserSession(MSmartCallback callback) {
        // Session refresh, push-token update and the sub-account calls are single requests, so
        // they use enqueue with a callback instead of a task.
        userRequest.updateSession().enqueue(new UpdateSessionCallback(this, callback));
    }

    @Override
    public final void updatePushToken(String token, MSmartCallback callback) {
        userRequest.updatePushToken(token)
                .enqueue(new UpdatePushTokenCallback(this, callback));
    }

    @Override
    public final void bindSubAccount(String account, String mobile, MSmartCallback callback) {
        userRequest.bindSubAccount(account, mobile).enqueue(new BindSubAccountCallback(this, callback));
    }

    @Override
    public final void createSubAccount(String deviceSn, MSmartDataCallback<Bundle> callback) {
        // The serial is also passed to the callback, so it is available when the response is
        // handled.
        userRequest.createSubAccount(deviceSn).enqueue(new CreateSubAccountCallback(this, deviceSn, callback));
    }

    @Override
    public final void checkSubAccountState(String account, String subAccount, String extraData,
                                           MSmartDataCallback<Bundle> callback) {
        userRequest.querySubAccountBind(account, subAccount, extraData)
                .enqueue(new CheckSubAccountCallback(this, callback));
    }

    @Override
    public final void loginWithSubAccount(String subAccount, String password, String extraData,
                                          MSmartCallback callback) {
        new LoginTask(this, subAccount, extraData, password, callback)
                .executeOnExecutor(executor, new Void[0]);
    }
}
