/*
 * Holds process-wide screen metrics and scales sizes from a 750 by 1334 design to the real screen.
 * initMetrics reads the display size and fills the status-bar and navigation-bar heights. It then
 * subtracts the status bar from the height the helpers scale against. Until it runs, the helpers
 * scale against the design size and return their input unchanged. The typeface fields and the date
 * format are static slots with no logic here.
 */
package com.branoro.ai.aircondition.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Constants {

    public static final int S_DEFAULT_WIDTH = 750;
    public static final int S_DEFAULT_HEIGHT = 1334;

    public static int sRealWidth = S_DEFAULT_WIDTH;
    public static int sRealHeight = S_DEFAULT_HEIGHT;

    public static float sScaleX = 1;
    public static float sScaleY = 1;

    public static int sStatusBarHeight = 0;
    public static int sNavBarHeight = 0;

    public static boolean mIsFullScreen = false;

    public static String sDateFormat = "yyyy年MM月dd日";

    public static Typeface sTypeface;

    public static Typeface sTypefaceNum;

    public static Typeface sTypefaceCharacters;

    public static Typeface sTypefaceTime;


    public static final String FAMILY_ID = "familyId";
    public static final String USER_ID = "userId";
    public static final String APPLIANCE_ID = "applianceId";

    public static final int REQUEST_CHOOSE_PORTRAIT = 1101;
    public static final int REQUEST_CROP_PORTRAIT = 1102;


    public static float toPixf(int px) {
        // The product and division run in int before widening, so fractions are lost: with
        // sRealWidth 1080, toPixf(1) gives 1080 / 750 = 1, so 1.0 rather than 1.44.
        return px * sRealWidth / S_DEFAULT_WIDTH;
    }

    public static int toPix(int px) {
        // With sRealWidth 1080, toPix(100) = 100 * 1080 / 750 = 144.
        return px * sRealWidth / S_DEFAULT_WIDTH;
    }

    public static int toPix(boolean width, int px) {
        return width ? px * sRealWidth / S_DEFAULT_WIDTH : (px * sRealHeight / S_DEFAULT_HEIGHT);
    }

    public static int toPixByHeight(int px) {
        return px * sRealHeight / S_DEFAULT_HEIGHT;
    }

    public static float toPixByHeightf(int px) {
        return px * sRealHeight / S_DEFAULT_HEIGHT;
    }

    public static void initMetrics(Context context) {
        // Order matters: getNavBarHeight must see the full heightPixels so it measures only the
        // navigation bar, and the status bar is subtracted afterwards. Both heights are cached
        // once positive, so a later call keeps the first values.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sRealWidth = dm.widthPixels;
        sRealHeight = dm.heightPixels;
        sStatusBarHeight = getStatusBarHeight(context);
        sNavBarHeight = getNavBarHeight(context);
        sRealHeight -= sStatusBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection; any failure prints the trace and leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sStatusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sStatusBarHeight;
    }

    public static int getNavBarHeight(Context context) {
        if (sNavBarHeight > 0) {
            return sNavBarHeight;
        }
        if (context != null) {
            WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display d = w.getDefaultDisplay();
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealSize", Point.class);
                Point realSize = new Point();
                method.invoke(d, realSize);
                // Real display height minus sRealHeight. If this runs after initMetrics has
                // subtracted the status bar, the result includes the status bar as well.
                sNavBarHeight = realSize.y - sRealHeight;
            } catch (Exception e) {
                sNavBarHeight = 0;
            }
        }
        return sNavBarHeight;
    }

    public static final int getScreenHeight() {
        // In full-screen mode the status bar is added back, giving the whole heightPixels;
        // otherwise the result is only the usable height.
        return getTopMargin() + sRealHeight;
    }

    public static int getTopMargin() {
        return mIsFullScreen ? sStatusBarHeight : 0;
    }
}
