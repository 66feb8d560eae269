package com.branoro.air.ui.tools;

import android.content.Context;

/**
 * Facts of the phone the screens lay themselves out by.
 */
public class DeviceHelper {

    /**
     * The height of the screen in pixels.
     */
    public static int screenHeightWithContext(Context context) {
        // Read on every call, so it follows the current orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
