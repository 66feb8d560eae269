package com.branoro.air.ui.version4.beans.weather;

/**
 * The weather now: temperature, humidity, a text and the number of its icon.
 */
public class WeatherObserveBean {

    public String temperature;
    public String wetness;
    public String weatherText;
    /**
     * Kept as a string; parse it before using it as a number.
     */
    public String weatherStatusIcon;
}
