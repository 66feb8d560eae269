/*
 * Stand-in for the Twitter Kit's login button, a sign-in service: a click signs in on this
 * machine. The user id, user name, token and token secret are made at the first sign-in of an
 * installation and kept, as a Twitter token lasts; the session goes to the callback on the main
 * thread, as from a returning sign-in screen. Before Twitter.initialize the sign-in fails.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;
import java.util.UUID;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> signIn());
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** The sign-in opens no other screen, so no activity result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        if (!Twitter.isInitialized()) {
            deliver(null, new TwitterException("Twitter is not initialized"));
            return;
        }
        SharedPreferences preferences = getContext().getApplicationContext()
                .getSharedPreferences("twitter_sign_in", Context.MODE_PRIVATE);
        if (!preferences.contains("userId")) {
            preferences.edit()
                    .putLong("userId", Math.abs(new SecureRandom().nextLong() % 10000000000L))
                    .putString("token", UUID.randomUUID().toString().replace("-", ""))
                    .putString("secret", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        long userId = preferences.getLong("userId", 0);
        TwitterAuthToken token = new TwitterAuthToken(preferences.getString("token", null),
                preferences.getString("secret", null));
        Twitter.log("Signed in user " + userId + " for consumer key " + Twitter.getConsumerKey());
        // The user name is made from the id, whereas the real kit gives the account's screen name.
        deliver(new TwitterSession(token, userId, "user" + userId), null);
    }

    private void deliver(final TwitterSession session, final TwitterException error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (session != null) {
                callback.success(new Result<>(session));
            } else {
                callback.failure(error);
            }
        });
    }
}
