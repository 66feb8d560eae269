package com.branoro.air.ui.version4.beans.weather;

import java.util.List;

/**
 * The weather of one place as the weather service returns it: where, the weather now and the
 * forecast of the coming days.
 */
public class WeatherDataBean {

    public WeatherLocationBean location;
    public WeatherObserveBean observe;
    /**
     * The forecast days in the order given; null until set.
     */
    public List<WeatherDayBean> days;
}
