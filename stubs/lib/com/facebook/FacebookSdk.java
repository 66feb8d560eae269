/*
 * Stand-in for the Facebook SDK, a sign-in service: keeps the application context it is started
 * with, for the app's code that asks for it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize; the SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
