/*
 * Stand-in for the Twitter Kit, a sign-in service: holds the settings the kit is started with,
 * which a sign-in needs.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** Writes a debug message through the configured logger when the kit is in debug mode. */
    public static void log(String message) {
        if (config != null && config.debug && config.logger != null) {
            config.logger.log(Log.DEBUG, message);
        }
    }

    public static String getConsumerKey() {
        return config != null && config.authConfig != null ? config.authConfig.consumerKey : null;
    }
}
