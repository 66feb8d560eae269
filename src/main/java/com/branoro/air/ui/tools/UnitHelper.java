package com.branoro.air.ui.tools;

import android.content.Context;

import com.branoro.ai.aircondition.tools.DensityUtil;

public class UnitHelper {

    /**
     * Density-independent pixels to pixels on this screen.
     */
    public static int dp2px(Context context, int dp) {
        // Scales by the screen density, e.g. 10 dp is 30 px at density 3.
        return DensityUtil.dip2px(context, dp);
    }
}
