/*
 * Stand-in for the Twitter Kit, a sign-in service: what a finished request gives its callback.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
