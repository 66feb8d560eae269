/*
 * Stand-in for the Facebook SDK's app event logging, an analytics service: records nothing.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }

    public static void deactivateApp(Context context) {
    }
}
