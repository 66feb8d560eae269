package com.branoro.air.ui.beans;

import android.content.Context;

import java.util.Locale;

/**
 * Facts about the phone the app runs on.
 */
public class Machine {

    /**
     * The language the phone shows, such as "en" or "zh".
     */
    public static String getLanguage(Context context) {
        // Only the language code, without the country: zh_CN and zh_TW both give "zh".
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
