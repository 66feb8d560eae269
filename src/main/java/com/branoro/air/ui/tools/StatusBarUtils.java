package com.branoro.air.ui.tools;

import android.content.Context;

/**
 * Size of the system status bar, which the translucent-bar screens leave free above their top bar.
 */
public class StatusBarUtils {

    /**
     * The status bar height in pixels, or 0 when the system does not define it.
     */
    public static int getHeight(Context context) {
        // Looks up the platform's own dimension by name. getIdentifier returns 0 when there is no
        // such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
