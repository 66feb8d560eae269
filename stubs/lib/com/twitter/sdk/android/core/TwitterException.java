/*
 * Stand-in for the Twitter Kit, a sign-in service: a failed sign-in.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
