package com.branoro.ai.aircondition.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The local time now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        // Locale.ENGLISH keeps ASCII digits whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
