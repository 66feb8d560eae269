/*
 * Forwards account and user-profile requests to a UserManagerImpl delegate and makes sure that,
 * apart from getUserID, the delegate is called on the Android main thread. Most public methods
 * follow the same steps: log the call, throw IllegalArgumentException on the caller's thread for
 * bad arguments, then for calls that need a session run checkLogin, and finally either call the
 * delegate directly (already on the main thread) or post a Runnable to the main-looper Handler.
 * The handler and the delegate are the only state, and every method shares them. checkLogin reads
 * the loggedIn flag from SdkConfig and reports a not-logged-in error through the callback, also on
 * the main thread.
 */
package com.branoro.iot.sdk.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.iot.sdk.Logger;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.UserManagerImpl;
import com.branoro.iot.sdk.WifiSsidUtils;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.File;

public class MSmartUserManagerProxy implements MSmartUserManager {

    /**
     * Bound to the main looper, so each posted Runnable runs on the main thread in the order it
     * was posted. A method called from a background thread returns before its delegate call has
     * run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each proxy instance creates and owns its own delegate. All forwarded calls, whether run
     * directly or posted, go to this one instance.
     */
    final MSmartUserManager userManager = new UserManagerImpl();
    
    @Override  
    public void getVerifyCodeBySMS(final String account, final String type, final MSmartCallback callback) {
        Logger.info("getVerifyCodeBySMS");
        // Argument checks run before any thread switch, so a bad call fails at once on the calling
        // thread and is never reported through the callback. The message echoes the given account
        // and type, for example "Illegal params:null type:sms".
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(type) || null == callback) {
            throw new IllegalArgumentException("Illegal params:" + account + " type:" + type);
        }

        // On the main thread the delegate runs synchronously inside this call. Otherwise the call
        // is queued on the handler, and its result arrives only later through the callback.
        if(WifiSsidUtils.isMainThread()){
            userManager.getVerifyCodeBySMS(account, type, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.getVerifyCodeBySMS(account, type, callback);
                }
            });
        }
    }

    @Override  
    public void registerWithMobileNum(final String account, final String type, final String verifyCode, final String password, final MSmartCallback callback) {
        Logger.info("registerWithMobileNum");
        // The password is not checked here. It is forwarded as given, even when null or empty,
        // while account, type, verifyCode and the callback are required.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(type) || TextUtils.isEmpty(verifyCode) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.registerWithMobileNum(account, type, verifyCode, password, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.registerWithMobileNum(account, type, verifyCode, password, callback);
                }
            });
        }
    }

    @Override  
    public void registerWithEmail(final String email, final String password, final String verifyCode, final MSmartCallback callback) {
        Logger.info("registerWithEmail");
        // Only email, password and the callback are required. verifyCode may be null or empty and
        // is passed on unchanged.
        if(TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.registerWithEmail(email, password, verifyCode, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.registerWithEmail(email, password, verifyCode, callback);
                }
            });
        }

    }
    
    @Override
    public void unRegisterAccount(final String account, final String type, final MSmartCallback callback) {
    	// There are no argument checks and no login check in this method. All three arguments,
    	// including a null callback, reach the delegate exactly as given, either at once or
    	// through a posted Runnable.
    	if(WifiSsidUtils.isMainThread()){
    		userManager.unRegisterAccount(account, type, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                	userManager.unRegisterAccount(account, type, callback);
                }
            });
        }
    	
    }

    @Override  
    public void registerWithMideaAccount(final String account, final String password, final String nickName, final String verifyCode, final MSmartCallback callback) {
        Logger.info("registerWithMideaAccount");
        // nickName is the one argument left unchecked. account, password, verifyCode and the
        // callback must be non-empty or non-null.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.registerWithMideaAccount(account, password,nickName, verifyCode, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.registerWithMideaAccount(account, password,nickName, verifyCode, callback);
                }
            });
        }
    }

    @Override  
    public void loginWithAccount(final String account, final String password, final Bundle extras, final MSmartCallback callback) {
        // The account value is written to the log, while the password is only tested for
        // emptiness.
        Logger.info("loginWithAccount: " + account);
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.loginWithAccount(account, password, extras, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.loginWithAccount(account, password, extras, callback);
                }
            });
        }
    }

    @Override  
    public void loginWithThirdAccessToken(final String openId, final String accessToken, final int type, final Bundle extras, final MSmartCallback callback) {
        // The int type is not range-checked, and extras may be null. Only openId, accessToken and
        // the callback are required.
        Logger.info("loginWithThirdAccessToken: " + type);
        if(TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.loginWithThirdAccessToken(openId, accessToken, type, extras, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.loginWithThirdAccessToken(openId, accessToken, type, extras, callback);
                }
            });
        }
    }

    @Override  
    public void loginWithMideaAccount(final String account, final String password, final String verifyCode, final MSmartCallback callback) {
        Logger.info("loginWithMideaAccount");
        // For this login, unlike loginWithAccount, a non-empty verifyCode is required as well as
        // account and password.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.loginWithMideaAccount(account, password, verifyCode, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.loginWithMideaAccount(account, password, verifyCode, callback);
                }
            });
        }
    }

    @Override  
    public void logout() {
        Logger.info("logout");
        // checkLogin gets a null callback, so when no user is logged in it only logs an error.
        // logout then returns silently without reaching the delegate.
        if(!checkLogin(null)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.logout();
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.logout();
                }
            });
        }
    }

    @Override  
    public String getUserID() {
        // Unlike every other method, this one has no main-thread dispatch and no login check. It
        // calls the delegate on the caller's thread and returns its value directly.
        return userManager.getUserID();
    }

    @Override  
    public void getUserInfo(final MSmartDataCallback<Bundle> callback) {
        Logger.info("getUserInfo");
        // A null callback throws before the login check, so checkLogin always has a callback here
        // to report a missing login through onError instead of an exception.
        if(null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        // When not logged in, the caller gets CODE_USER_NOT_LOGGED through onError and the
        // delegate is never called.
        if(!checkLogin(callback)) {
            return ;
        }

        if(WifiSsidUtils.isMainThread()){
            userManager.getUserInfo(callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.getUserInfo(callback);
                }
            });
        }
    }

    @Override  
    public void resetPwdByEmail(final String email, final MSmartCallback callback) {
        Logger.info("resetPwdByEmail: " + email);
        // Password reset by email needs no session, so there is no checkLogin step.
        if(TextUtils.isEmpty(email) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.resetPwdByEmail(email, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.resetPwdByEmail(email, callback);
                }
            });
        }
    }

    @Override  
    public void resetPwdByMobile(final String account, final String mobileNumber, final String verifyCode, final MSmartCallback callback) {
        Logger.info("resetPwdByMobile: " + account);
        // All four arguments must be non-empty or non-null. As with the email reset, no login is
        // required.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(verifyCode) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.resetPwdByMobile(account, mobileNumber, verifyCode, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.resetPwdByMobile(account, mobileNumber, verifyCode, callback);
                }
            });
        }
    }

    @Override  
    public void modifyPassword(final String curPwd, final String newPwd, final MSmartCallback callback) {
        Logger.info("modifyPassword");
        // Validation comes before the login check. For example, an empty newPwd throws even when
        // nobody is logged in, while valid arguments without a session lead to onError.
        if(TextUtils.isEmpty(curPwd) || TextUtils.isEmpty(newPwd) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.modifyPassword(curPwd, newPwd, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.modifyPassword(curPwd, newPwd, callback);
                }
            });
        }
    }

    @Override  
    public void searchUserByAccount(final String userInfo, final MSmartDataCallback<Bundle> callback) {
        Logger.info("searchUserByAccount: " + userInfo);
        // Both the search text and the callback are required, and the search text is logged as
        // given.
        if(TextUtils.isEmpty(userInfo) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.searchUserByAccount(userInfo, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.searchUserByAccount(userInfo, callback);
                }
            });
        }
    }

    @Override  
    public void modifyUserMobile(final String verifyCode, final String mobileNumber, final String mobileIso, final MSmartCallback callback) {
        Logger.info("modifyUserMobile: " + mobileNumber);
        // verifyCode, mobileNumber, mobileIso and the callback are all required. The new number is
        // logged before validation runs.
        if(TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(mobileIso) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.modifyUserMobile(verifyCode, mobileNumber, mobileIso, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.modifyUserMobile(verifyCode, mobileNumber, mobileIso, callback);
                }
            });
        }
    }

    @Override  
    public void updateUserSession(final MSmartCallback callback) {
        Logger.info("updateUserSession");
        // Refreshing the session needs a logged-in user, so after the null-callback check a
        // missing login is reported through onError.
        if(null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.updateUserSession(callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.updateUserSession(callback);
                }
            });
        }
    }

    @Override
    public void modifyUserInfo(final String sex, final boolean isFemale,final String nickName,final String middleName,final String address,final String sign,final MSmartCallback callback){

        Logger.info("modifyUserInfo");
        // Only the callback is validated. sex, nickName, middleName, address and sign may be null
        // or empty and are forwarded unchanged along with isFemale.
        if(null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.modifyUserInfo(sex, isFemale, nickName, middleName, address, sign, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.modifyUserInfo(sex, isFemale, nickName, middleName, address, sign, callback);
                }
            });
        }
    }

    @Override
    public void uploadUserProfilePhoto(final String originalPath, final MSmartDataCallback<Bundle> callback){

        Logger.info("uploadUserProfilePhoto");
        if(TextUtils.isEmpty(originalPath) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        // The login check runs before the file check. When logged out, a missing file is therefore
        // reported as CODE_USER_NOT_LOGGED through onError rather than as an exception.
        if(!checkLogin(callback)) {
            return ;
        }
        // The existence check runs on the caller's thread. When logged in, a path that does not
        // exist throws IllegalArgumentException before anything is dispatched.
        if(!new File(originalPath).exists()){//original path not exist
            throw new IllegalArgumentException("File not exists!");
        }
        if(WifiSsidUtils.isMainThread()) {
            userManager.uploadUserProfilePhoto(originalPath,callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.uploadUserProfilePhoto(originalPath,callback);
                }
            });
        }
    }

    @Override
    public void updatePushToken(final String pushToken, final MSmartCallback callback){
        Logger.info("updatePushToken");
        // An empty token or null callback throws, and a valid token without a session is reported
        // through onError.
        if(TextUtils.isEmpty(pushToken) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if(WifiSsidUtils.isMainThread()){
            userManager.updatePushToken(pushToken, callback);
        }else{//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.updatePushToken(pushToken, callback);
                }
            });
        }
    }

    @Override
    public void bindSubAccount(final String account, final String password, final MSmartCallback callback) {
        Logger.info("bind Sub Account");
        // Binding needs both a non-empty account and password and, unlike the other sub-account
        // calls below, an active login.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if(!checkLogin(callback)) {
            return ;
        }
        if (WifiSsidUtils.isMainThread()) {
            userManager.bindSubAccount(account, password, callback);
        } else {//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.bindSubAccount(account, password, callback);
                }
            });
        }
    }

    @Override
    public void createSubAccount(final String account, final MSmartDataCallback<Bundle> callback) {
        Logger.info("bind Sub Account");
        if (TextUtils.isEmpty(account) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        // createSubAccount has no checkLogin step, so it is forwarded whether or not SdkConfig
        // reports a login.
        if (WifiSsidUtils.isMainThread()) {
            userManager.createSubAccount(account, callback);
        } else {//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.createSubAccount(account, callback);
                }
            });
        }
    }
    
    @Override
    public void checkSubAccountState(final String subAccountId, final String session, final String deviceId, final MSmartDataCallback<Bundle> callback) {
        Logger.info("bind Sub Account");
        // All three identifiers and the callback are required. The session is passed in
        // explicitly, and there is no login check against SdkConfig.
        if (TextUtils.isEmpty(subAccountId) || TextUtils.isEmpty(session) || TextUtils.isEmpty(deviceId) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (WifiSsidUtils.isMainThread()) {
            userManager.checkSubAccountState(subAccountId, session, deviceId, callback);
        } else {//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.checkSubAccountState(subAccountId, session, deviceId, callback);
                }
            });
        }
    }
    
    @Override
    public void loginWithSubAccount(final String subAccount, final String subPassword, final String userId, final MSmartCallback callback) {
        Logger.info("bind Sub Account");
        // subAccount, userId and subPassword must all be non-empty and the callback non-null. As a
        // login path, this method does not require an existing session.
        if (TextUtils.isEmpty(subAccount) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(subPassword) || null == callback) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (WifiSsidUtils.isMainThread()) {
            userManager.loginWithSubAccount(subAccount, subPassword, userId, callback);
        } else {//not on the main thread: post the call there
            handler.post(new Runnable() {
                @Override
                public void run() {
                    userManager.loginWithSubAccount(subAccount, subPassword, userId, callback);
                }
            });
        }
    }

    /**
     * Returns true only when the loggedIn flag of SdkConfig is set. Otherwise it logs an error,
     * notifies a non-null callback with CODE_USER_NOT_LOGGED on the main thread, and returns false
     * so the caller stops. Because MSmartCallback and MSmartDataCallback arguments are passed
     * here, both must be usable as MSmartErrorCallback.
     */
    private boolean checkLogin(final MSmartErrorCallback callback) {
        if(!SdkConfig.getInstance().loggedIn) {
            Logger.error("User not login,please login first!");
            if(null != callback) {
                if(WifiSsidUtils.isMainThread()){
                    // The error message carries no extra data, which is why the third argument is
                    // null. On the main thread onError runs before checkLogin returns.
                    callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_USER_NOT_LOGGED, "User not login, please login first!",null));
                }else{//not on the main thread: post the call there
                    // Off the main thread the error is posted. checkLogin then returns false at
                    // once, and onError runs later on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_USER_NOT_LOGGED, "User not login, please login first!",null));
                        }
                    });
                    
                }
            }
            // False is returned whether or not a callback was notified. With a null callback, as
            // in logout, the only trace is the log line.
            return false;
        }
        return true;
    }
}
