package com.branoro.air.ui.tools;

import com.branoro.util.TemperatureUtil;

/**
 * Converts the whole-degree temperature of a schedule between Celsius and Fahrenheit.
 */
public class ScheduleUtil {

    /**
     * Celsius text to Fahrenheit text, using TemperatureUtil's conversion.
     */
    public static String c2f(String centigrade) {
        return TemperatureUtil.centigrade2Fahrenheit(centigrade);
    }

    /**
     * Rounded to whole degrees Celsius, as a schedule keeps them.
     */
    public static String f2c(String fahrenheit) {
        return TemperatureUtil.atwF2C(fahrenheit);
    }
}
