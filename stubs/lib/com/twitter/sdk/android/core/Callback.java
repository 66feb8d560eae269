/*
 * Stand-in for the Twitter Kit, a sign-in service: told how a request ended.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
