package com.branoro.ac.oversea.beans;

import com.alibaba.fastjson.JSON;
import com.branoro.util.TemperatureUtil;

import java.io.Serializable;

/**
 * The quick setting of an appliance (the express-run service): the mode, temperature and fan
 * speed it runs with. mode and wind use the schedule services' values; the temperature is in
 * degrees Celsius as the cloud keeps it, or in Fahrenheit after toTemperature(true) (a value over
 * 50 is Fahrenheit).
 */
public class Express implements Serializable {

    private String applianceId;
    private int mode;
    private int temperature;
    private int wind;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    /**
     * The mode as the appliance takes it (the same values: 1 auto, 2 cool, 3 dry, 4 heat, 5 fan).
     */
    public byte toMode() {
        // The cast keeps only the low 8 bits. The modes 1 to 5 pass through unchanged.
        return (byte) mode;
    }

    /**
     * The fan speed as the appliance takes it: low 40, medium 60, high 80 and auto 102 for the
     * schedule values 1, 2, 3 and 0.
     */
    public byte toFanSpeed() {
        // Any value other than 1, 2 or 3, not only 0, gives auto (102).
        switch (wind) {
            case 1:
                return 40;
            case 2:
                return 60;
            case 3:
                return 80;
            default:
                return 102;
        }
    }

    /**
     * The fan speed as the arrive and leave settings take it.
     */
    public int getWindGeo() {
        return wind;
    }

    /**
     * Converts the temperature to Fahrenheit (true) or Celsius (false) when it is in the other
     * unit, and returns it.
     */
    public int toTemperature(boolean fahrenheit) {
        // The threshold is 50: a value at or below it counts as Celsius, a value above it as
        // Fahrenheit. The field itself is rewritten, so getTemperature returns the converted value
        // afterwards. A second call with the same flag leaves it as it is.
        if (fahrenheit && temperature <= 50) {
            temperature = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(temperature + ".0"));
        } else if (!fahrenheit && temperature > 50) {
            temperature = Integer.parseInt(TemperatureUtil.atwF2C(temperature + ".0"));
        }
        return temperature;
    }

    /**
     * Takes the mode, temperature and fan speed chosen for a schedule.
     */
    public void update(Schedule schedule) {
        // The values are copied with no unit check. A schedule temperature keeps whichever unit it
        // is in until toTemperature is called.
        mode = schedule.getMode();
        temperature = schedule.getTemperature();
        wind = schedule.getWind();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
