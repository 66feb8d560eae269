/*
 * Holds one humidifier state that DataBodyHumiResponse fills from a reply and DataBodyHumiRequest
 * reads to build a control frame. Neither of them reads or writes the timing fields.
 */
package com.example.mideaoem.data.humidification;

import com.branoro.api.command.BaseDevice;

public class Humidification extends BaseDevice {
    public byte powerMode;
    public int windSpeed;
    public int humidity_set;
    public int humidity_dot_set;
    protected byte setMode;
    public int humidity;
    public int humidity_dot;
    public boolean isDisplay;
    public boolean tankShow;

    protected byte timingOpenHour;
    protected byte timingOpenMinute;
    protected byte timingOpenMark;
    protected byte timingCloseHour;
    protected byte timingCloseMinute;
    protected byte timingCloseMark;
    protected int timingFuncOn;

    /**
     * Leaves out setMode, humidity_dot_set and the timing fields.
     */
    @Override
    public String toString() {
        return "Humidificatoion [当前湿度（小数）=" + humidity_dot + ", 当前湿度=" + humidity + ", 设定湿度=" + humidity_set
                + ", 风速=" + windSpeed + ", 屏显=" + isDisplay + ", 开关=" + powerMode + ", 水箱=" + tankShow + "]";
    }

    /**
     * Copies the humidity values, wind speed, display, power and tank flag; setMode and the timing
     * fields stay at their defaults.
     */
    public Humidification(Humidification humidification) {
        humidity = humidification.humidity;
        humidity_dot = humidification.humidity_dot;
        humidity_dot_set = humidification.humidity_dot_set;
        humidity_set = humidification.humidity_set;
        windSpeed = humidification.windSpeed;
        isDisplay = humidification.isDisplay;
        powerMode = humidification.powerMode;
        tankShow = humidification.tankShow;
    }

    public Humidification() {

    }

}
