package com.branoro.air.ui.version4.beans.weather;

/**
 * The place a weather report is for, by its local and its English name.
 */
public class WeatherLocationBean {

    /**
     * Either name may be null until set; the two are independent.
     */
    public String city;
    public String cityEn;
}
