package com.branoro.ai.aircondition.tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open screens of a flow under their names, so that a later screen can close them.
 */
public class ActivityUtils {

    private static ActivityUtils sInstance;

    /**
     * A screen that finishes on its own stays here until delActivity or another add under its
     * name.
     */
    private final Map<String, Activity> mActivities = new HashMap<>();

    private ActivityUtils() {
    }

    public static synchronized ActivityUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityUtils();
        }
        return sInstance;
    }

    public synchronized void addActivity(String name, Activity activity) {
        // A later add under the same name replaces the kept screen without finishing it.
        mActivities.put(name, activity);
    }

    /**
     * Finishes the screen kept under the name, if it is still open, and forgets it.
     */
    public synchronized void delActivity(String name) {
        Activity activity = mActivities.remove(name);
        // A screen already finishing is skipped, so finish is not called twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
