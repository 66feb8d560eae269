/*
 * Stand-in for the Twitter Kit, a sign-in service: writes the kit's messages to the Android log
 * from the given level up.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void log(int priority, String message) {
        if (priority >= logLevel) {
            Log.println(priority, "Twitter", message);
        }
    }
}
