package com.branoro.air.ui.version4.beans.weather;

/**
 * The forecast of one day: the highest temperature of the day and the lowest of the night.
 */
public class WeatherDayBean {

    /**
     * Temperatures are strings; parse them before comparing or converting units.
     */
    public String dayHighTemperature;
    public String nightLowTemperature;
}
