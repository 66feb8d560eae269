/*
 * Stand-in for the Facebook SDK, a sign-in service: signs in on this machine. The user id is
 * made once per installation and kept, so later sign-ins are the same user; each sign-in makes
 * a new token valid for 60 days, makes it the current one, and hands it to the registered
 * callback on the main thread, as a returning sign-in screen would.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored, unlike in the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Permissions are ignored; onCancel and onError are never called.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences preferences = activity.getApplicationContext()
                .getSharedPreferences("facebook_sign_in", Activity.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        if (userId == null) {
            userId = Long.toString(Math.abs(new SecureRandom().nextLong() % 1000000000000000L));
            preferences.edit().putString("userId", userId).apply();
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId,
                System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        AccessToken.setCurrentAccessToken(token);
        final LoginResult result = new LoginResult(token);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
