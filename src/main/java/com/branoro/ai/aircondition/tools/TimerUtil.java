/*
 * Converts hours between 24-hour and 12-hour forms, formats "H:mm" strings, shifts times and
 * weekday numbers between the phone's time zone and UTC, and builds weekday and date labels.
 * Weekdays are numbered 0 for everyday, then 1 to 7 for Monday to Sunday. getDayOfWeek,
 * getWeekStr, getUTCWeek, toUTCWeek and toLocalWeek all use this numbering. getUTCWeek calls
 * isBeforeCurrTime to pick today or tomorrow, then passes that day to toUTCWeek, while toUTCTime
 * and toLOCALTime first normalize their input through formatTime. Each method reads the default
 * zone and the clock when called, and the class keeps no state.
 */
package com.branoro.ai.aircondition.tools;

import android.content.Context;

import com.inventor.R;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.air.ui.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimerUtil {

    public static final String lable_min = "mins";
    public static final String lable_hour = "hour";
    public static final String lable_ampm = "ampm";

    /**
     * get hour index in hour and ampm
     */

    public static final int getHourIndex(int datetime,boolean is24hour){
        // In 24-hour mode the hour is its own index. Otherwise get12Hour is called with true, so
        // hours 0–11 stay and 12–23 drop by 12: 15 gives 3 and 12 gives 0.
        if(is24hour){
            return datetime;
        }
        return get12Hour(datetime,true);
    }

    /**
     * Rebuilds a 0–23 hour from a picker hour and an AM/PM index. Index 0 keeps the hour, and any
     * other index adds 12 to hours 0–11, so 3 with index 1 gives 15. Hours above 11 pass through
     * unchanged.
     */
    public static final int get24Hour(int hour,boolean is24hour,int ampm){
        if(is24hour){
            return hour;
        }
        if(ampm==0){
            return hour;
        }
        if(hour>11){
            return hour;
        }
        return hour+12;
    }

    /**
     * Hours of 12 and up are reduced by 12 only when the flag is true; with false the hour comes
     * back as given.
     */
    public static final int get12Hour(int hour,boolean is24hour){
        if(is24hour){
            if(hour>=12){
                return hour-12;
            }
        }
        return hour;
    }


    /**
     * Returns 0 for hours 0–11 and 1 for 12 and up, the same split getTimeStr uses for AM and PM.
     */
    public static final int get12HourAMPMIndex(int datetime){
        if(datetime<12){
            return 0;
        }
        return 1;
    }

    public static final String H24 = "24H";
    public static final String H12 = "12H";
    public static final String PM = "PM";
    public static final String AM = "AM";

    /**
     * In 12-hour mode an "H:mm" string is rewritten with a suffix, so "13:05" gives "1:05 PM" and
     * "12:30" gives "0:30 PM", with the minutes kept as text. Empty strings, strings without a
     * colon, and all input in 24-hour mode come back unchanged.
     */
    public static String getTimeStr(boolean is24hour,String date){
        String time = date;
        if(!is24hour){
            if(StringUtils.isNotEmpty(date)){
                if(date.contains(":")){
                    String[] hm = date.split(":");
                    // A non-numeric hour throws NumberFormatException here, and this method does
                    // not catch it.
                    int hour = Integer.valueOf(hm[0]);
                    String ampm = hour>11?PM:AM;
                    hour = hour>11?hour-12:hour;
                    date = String.valueOf(hour)+":"+hm[1]+" "+ampm;
                    time = date;
                }
            }
        }
        return time;
    }


    public static final int INDEX_EVERYDAY = 0;
    public static final int INDEX_MON = 1;
    public static final int INDEX_TUS = 2;
    public static final int INDEX_WED = 3;
    public static final int INDEX_THU = 4;
    public static final int INDEX_FRI = 5;
    public static final int INDEX_SAT = 6;
    public static final int INDEX_SUN = 7;

    /**
     * Any index outside 0–7 also gives the everyday label.
     */
    public static final String getDayOfWeek(Context context, int index) {
        switch (index) {
            case INDEX_EVERYDAY:
                return context.getResources().getString(R.string.Everyday);
            case INDEX_MON:
                return context.getResources().getString(R.string.Mon);
            case INDEX_TUS:
                return context.getResources().getString(R.string.Tues);
            case INDEX_WED:
                return context.getResources().getString(R.string.Wed);
            case INDEX_THU:
                return context.getResources().getString(R.string.Thur);
            case INDEX_FRI:
                return context.getResources().getString(R.string.Fri);
            case INDEX_SAT:
                return context.getResources().getString(R.string.Sat);
            case INDEX_SUN:
                return context.getResources().getString(R.string.Sun);
            default:
                return context.getResources().getString(R.string.Everyday);
        }
    }

    public static final String getWeekStr(Context context, List<Integer> weeks) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        if (weeks != null) {
            // Seven or more entries collapse to the everyday label without checking which days
            // they are. Otherwise the labels are joined with no separator, and null gives an empty
            // string.
            if(weeks.size()>=7){
                builder.append(getDayOfWeek(context,INDEX_EVERYDAY));
            }else{
                for (int value : weeks) {
                    builder.append(getDayOfWeek(context, value));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Unlike the List overload, this one never collapses a full week into the everyday label.
     */
    public static final String getWeekStr(Context context, int[] weeks) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        if (weeks != null) {
            for (int value : weeks) {
                builder.append(getDayOfWeek(context, value));
            }
        }
        return builder.toString();
    }

    public static int getUTCWeek(String timeStr) {
        // If the time of day has already passed today, tomorrow's weekday is used.
        boolean before = isBeforeCurrTime(timeStr);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.setTime(date);
        if (before) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 gives Monday=1 and Sunday=0,
        // and Sunday is then remapped to 7 to match INDEX_SUN.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return toUTCWeek(timeStr,  week<1?7:week);
    }

    public static boolean isBeforeCurrTime(String timeStr) {
        boolean before = false;
        Date currDate = new Date(System.currentTimeMillis());
        // Only hours and minutes are replaced, so seconds and milliseconds come from a moment
        // taken just after currDate. A time in the current minute therefore counts as not before.
        // If parsing fails, this value stays at the current time and the result is false.
        Date time = new Date(System.currentTimeMillis());
        try {
            String[] hm = timeStr.split(":");
            time.setHours(Integer.valueOf(hm[0]));
            time.setMinutes(Integer.valueOf(hm[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        before = time.before(currDate);
        return before;
    }

    public static int toUTCWeek(String timeStr, int weekNum) {
        Calendar calendar = Calendar.getInstance();
        String[] hm = timeStr.split(":");
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Only the hour is used, minus the zone and daylight offsets. Below 0 the day steps back,
        // and at 24 hours or more it steps forward. At GMT+08:00, "05:00" on Monday (1) gives -3
        // hours, so the day drops to 0 and wraps to Sunday (7).
        int localMillis = Integer.valueOf(hm[0]) * 60 * 60 * 1000 - zoneOffset - dstOffset;
        if (localMillis < 0) {
            --weekNum;
        } else if (localMillis >= 24 * 60 * 60 * 1000) {
            ++weekNum;
        }
        // Wraps the day into 1–7, so 8 becomes Monday and 0 becomes Sunday.
        return weekNum > 7 ? 1 : (weekNum >= 1 ? weekNum : 7);
    }

    public static int toLocalWeek(String timeStr, int weekNum) {
        Calendar calendar = Calendar.getInstance();
        String[] hm = timeStr.split(":");
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Uses the same offset test as toUTCWeek but steps the day in the opposite direction.
        int localMillis = Integer.valueOf(hm[0]) * 60 * 60 * 1000 - zoneOffset - dstOffset;
        if (localMillis < 0) {
            ++weekNum;
        } else if (localMillis >= 24 * 60 * 60 * 1000) {
            --weekNum;
        }
        return weekNum > 7 ? 1 : (weekNum >= 1 ? weekNum : 7);
    }

    private static String formatTime(String time){
        try{
            StringBuilder timeStr = new StringBuilder();
            String[] hm = time.split(":");
            // Pads each part to two digits, so "5:3" becomes "05:03". A part of three or more
            // characters is left as is.
            if(hm[0].length()==1){
                timeStr.append("0");
            }
            timeStr.append(hm[0]+":");
            if(hm[1].length()==1){
                timeStr.append("0");
            }
            timeStr.append(hm[1]);
            return timeStr.toString();
        }catch (Exception ex){
            ex.printStackTrace();
            Date date = new Date(System.currentTimeMillis());
            return formatTime(date.getHours()+":"+date.getMinutes());
        }
    }

    public static String getCurrentTimeStr(){
        Date date = new Date(System.currentTimeMillis());
        return formatTime(date.getHours()+":"+date.getMinutes());
    }

    public static String toUTCTime(String timeStr) {
        // Normalized first so the split below finds two parts. The hour and minute are set on
        // today's date, so the daylight offset read below is the one in force today.
        timeStr = formatTime(timeStr);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String[] hm = timeStr.split(":");
        try {
            date.setHours(Integer.valueOf(hm[0]));
            date.setMinutes(Integer.valueOf(hm[1]));
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Subtracting the offset turns local time into UTC: at GMT+08:00, "9:30" gives "01:30".
        // The formatter shows only hour and minute, so a date change across midnight is dropped.
        // If the hour or minute can't be parsed, the current time is shifted instead.
        calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return formatter.format(calendar.getTime());
    }

    public static String toLOCALTime(String timeStr) {
        timeStr = formatTime(timeStr);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String[] hm = timeStr.split(":");
        try {
            date.setHours(Integer.valueOf(hm[0]));
            date.setMinutes(Integer.valueOf(hm[1]));
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Adds the offset, the reverse of toUTCTime: at GMT+08:00, "01:30" gives "09:30".
        calendar.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
        return formatter.format(calendar.getTime());
    }

    public static final Appoint updateToUTC(Appoint appoint){
        return appoint;
    }


    public static String getCurrentDateMonth(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Numbers are not padded, and getCurrentDate
        // appends the day of month and 日 to this string.
        return new StringBuilder().append(calendar.get(Calendar.YEAR)).append("年").append((calendar.get(Calendar.MONTH)+1)).append("月").toString();
    }

    public static int getCurrentDay(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentTimer(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getCurrentDate(){
        return getCurrentDateMonth()+getCurrentDay()+"日";
    }

    /**
     * The phone's offset from UTC now, daylight saving included, as "GMT+08:00" or "GMT-05:30".
     */
    public static String getCurrentTimeZone(){
        // The sign is taken before Math.abs, so a magnitude of 330 minutes splits into 5 hours and
        // 30 minutes.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ENGLISH, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * The id of the phone's time zone, e.g. "Europe/Berlin".
     */
    public static String getCurrentTimeZoneId(){
        return TimeZone.getDefault().getID();
    }

}
