package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a timer's time "HH:mm" in the phone's time format: unchanged in 24-hour format, as
 * "h:mm AM" in 12-hour format.
 */
public class TimerHelper {

    public static String formatTimeByTimeType(Context context, String time) {
        // A null time, or a phone set to 24-hour format, gets the input back unchanged.
        if (time == null || DateFormat.is24HourFormat(context)) {
            return time;
        }
        try {
            // Locale.US keeps the marker "AM"/"PM", so "13:05" becomes "1:05 PM". Text that does
            // not parse is returned as it was given.
            Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(time);
            return new SimpleDateFormat("h:mm a", Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
