/*
 * Plain holder of one decoded device state, filled field by field by status parsers such as
 * DataResponseOld, which sits in the same package and so can set the protected fields too. The
 * copy constructor and setDeviceStatus copy a fixed subset of fields, the same list except that
 * only the constructor copies catchCold; fields outside that list keep their defaults or current
 * values. toBytes and getDeviceBean return null.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;

public class DeviceStatus extends DeviceBean implements Serializable {
    public byte protocol;
    public byte powerStatus;//状态查询  开关机
    public byte setTemperature_dot;//非0 代表有小数点 0 代表没有小数点
    /**
     * Three-bit mode code, 0 to 7, taken from payload byte 2 bits 7..5 by DataResponseOld.
     */
    public byte mode;
    public byte fanSpeed;
    /**
     * DataResponseOld zeroes a timer's hour and minute when its flag is 0; minutes run 0 to 60,
     * quarter hours plus up to 15 single minutes.
     */
    public byte timer_on_hour;
    public byte timer_on_min;
    public byte timer_on;
    public byte timer_off_hour;
    public byte timer_off_min;
    public byte timer_off;
    /**
     * 1 when any bit of the matching two-bit swing field was set, else 0.
     */
    public byte updownFan;
    public byte leftRightFan;
    /**
     * Whole degrees, truncated from half-degree readings: Celsius, or Fahrenheit when tempUnit is
     * 1. DataResponseOld sets 255 before decoding.
     */
    public int indoor_temp;
    public int outdoor_temp;
    public byte eco;
    /**
     * Decides the scale of indoor_temp, outdoor_temp and setTemperature; DataResponseOld converts
     * those three only when it is 1.
     */
    public byte tempUnit;
    /**
     * 1 when either of the two turbo bits in the reply is set.
     */
    public byte turbo;
    /**
     * Set only from byte 21 bit 7 of a 24-byte payload, and 0 for every other length; double_temp
     * uses bit 6 of the same byte.
     */
    public byte Eight_Hot;
    protected byte keyBtn;
    public byte cleanFanTime;
    protected byte setCmd;
    protected byte clearCmd;
    protected byte setallusageCmd;
    protected byte runmodeCmd;
    protected byte addupCmd;
    protected byte powerSaver;
    protected byte powerValue1;
    protected byte powerValue2;
    protected byte powerValue3;
    protected byte timeLimit;
    protected byte keyStatus;
    protected byte wiseEye;
    /**
     * Three bits from payload byte 14, so 0 to 7.
     */
    public byte light;
    protected byte timerEffe;
    public byte sleepFunc;
    protected byte selfFeelOwn;
    protected byte pmvFunc_L;
    protected byte pmvFunc_H;
    protected int expand_temp;
    protected byte exchangeAir;//新风
    protected byte nightLight;//夜寐灯
    protected byte cleanUp;
    protected byte setExpand_dot;
    public byte dusFull;
    /**
     * The two nibbles of payload byte 15, each 0 to 15.
     */
    protected byte T4_dot;
    protected byte T1_dot;
    /**
     * Raw payload byte 16, not split into bits.
     */
    public byte errInfo;
    /**
     * Payload byte 19 with bit 7 dropped, so 0 to 127.
     */
    public byte humidity;
    protected byte double_temp;
    /**
     * Low nibble of payload byte 14, 0 to 15.
     */
    protected byte pwmMode;
    protected byte alarmSleep;
    protected byte changeCosySleep;
    protected byte timerMode;
    protected byte imodeResume;//记忆功能
    public byte ptcAssis;
    protected byte dryClean;//自清洁
    protected byte errMark;//错误标志位
    protected byte naturalFan;
    protected byte childSleepMode;
    protected byte feelOwn;
    protected byte setExpand;
    protected byte lowFerqFan;//是否是低频风感
    protected byte superFan;
    protected byte cosySleep;
    protected byte peakElec;
    protected byte coolFan;
    public byte save;
    protected byte test2;
    protected byte time1;
    protected byte time3;
    /**
     * 12 to 43 from five bits, kept apart from setTemperature and left in Celsius when tempUnit is
     * 1.
     */
    public int setNewTemperature;
    protected byte ptcButton;
    public byte hasNoWindFeel;
    /**
     * No wind on me and self-clean as the newer units report them (1 on).
     */
    public byte noWindOnMe;
    public byte selfClean;
    /**
     * The hot-water side of a heat pump: its set and current temperature, the half degree of the
     * set one, and its turbo.
     */
    public int atwDhwSetTemperature;
    public boolean atwDhwSetTemperature_dot;
    public double atwDhwIndoor_temp;
    public boolean atwDhwTurbo;

    protected byte resetCmd;
    protected byte controlSrc;
    protected byte catchCold;

    /**
     * 16 to 31 in Celsius, or the Fahrenheit result when tempUnit is 1.
     */
    public int setTemperature;

    public DeviceStatus() {
    }

    /**
     * A null argument leaves every field at its default; otherwise the listed fields are copied
     * and sleepFunc is logged.
     */
    public DeviceStatus(DeviceStatus _status) {
        if (_status != null) {
            this.powerStatus = _status.powerStatus;
            this.setTemperature = _status.setTemperature;
            this.setTemperature_dot = _status.setTemperature_dot;
            this.mode = _status.mode;
            this.fanSpeed = _status.fanSpeed;
            this.timer_on_hour = _status.timer_on_hour;
            this.timer_on = _status.timer_on;
            this.timer_off_hour = _status.timer_off_hour;
            this.timer_off = _status.timer_off;
            this.timer_off_min = _status.timer_off_min;
            this.timer_on_min = _status.timer_on_min;
            this.updownFan = _status.updownFan;
            this.leftRightFan = _status.leftRightFan;
            this.eco = _status.eco;
            this.tempUnit = _status.tempUnit;
            this.turbo = _status.turbo;
            this.cleanFanTime = _status.cleanFanTime;
            this.dusFull = _status.dusFull;
            this.Eight_Hot = _status.Eight_Hot;
            this.indoor_temp = _status.indoor_temp;
            this.outdoor_temp = _status.outdoor_temp;
            this.sleepFunc = _status.sleepFunc;
            this.catchCold = _status.catchCold;
            this.humidity = _status.humidity;
            this.setNewTemperature = _status.setNewTemperature;
            this.hasNoWindFeel = _status.hasNoWindFeel;
            Log.d("sleepFunc", "设置 sleepFunc = " + this.sleepFunc);
        }
    }

    /**
     * Same copy as the constructor but without catchCold, done in place on this instance; a null
     * argument throws NullPointerException.
     */
    public void setDeviceStatus(DeviceStatus _status) {
        this.powerStatus = _status.powerStatus;//状态查询  开关机
        this.setTemperature = _status.setTemperature;
        this.setTemperature_dot = _status.setTemperature_dot;//非0 代表有小数点 0 代表没有小数点
        this.mode = _status.mode;
        this.fanSpeed = _status.fanSpeed;
        this.timer_on_hour = _status.timer_on_hour;
        this.timer_on = _status.timer_on;
        this.timer_off_hour = _status.timer_off_hour;
        this.timer_off = _status.timer_off;
        this.timer_off_min = _status.timer_off_min;
        this.timer_on_min = _status.timer_on_min;
        this.updownFan = _status.updownFan;
        this.leftRightFan = _status.leftRightFan;
        this.eco = _status.eco;
        this.tempUnit = _status.tempUnit;
        this.turbo = _status.turbo;
        this.cleanFanTime = _status.cleanFanTime;
        this.dusFull = _status.dusFull;
        this.Eight_Hot = _status.Eight_Hot;
        this.indoor_temp = _status.indoor_temp;
        this.outdoor_temp = _status.outdoor_temp;
        this.sleepFunc = _status.sleepFunc;
        this.humidity = _status.humidity;
        this.setNewTemperature = _status.setNewTemperature;
        this.hasNoWindFeel = _status.hasNoWindFeel;
        Log.d("sleepFunc", "设置 sleepFunc = " + this.sleepFunc);
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] rawData) {
        return null;
    }


    /**
     * Multi-line dump with Chinese labels of most copied fields; the timer on/off flags and
     * catchCold are not shown.
     */
    @Override
    public String toString() {
        return "设备状态: " +
                " 开关机=" + powerStatus +
                "   \n设定温度=" + setTemperature +
                "   \n温度是否含小数点=" + setTemperature_dot +
                "   \n睡眠功能=" + sleepFunc +
                "   \n温度单位=" + tempUnit +
                "  \n上下风=" + updownFan +
                "   \n左右风=" + leftRightFan +
                "   \n风速=" + fanSpeed +
                "   \n模式=" + mode +
                "   \n强劲=" + turbo +
                "   \nECO=" + eco +
                "   \n定时开机/时=" + timer_on_hour +
                "   \n定时开机/分=" + timer_on_min +
                "   \n定时关机/时=" + timer_off_hour +
                "   \n定时关机/分=" + timer_off_min +
                "  \n室内=" + indoor_temp +
                "  \n室外=" + outdoor_temp +
                "  \n8度制热" + Eight_Hot +
                "    \n尘满" + dusFull +
                "  \n清除尘满" + cleanFanTime +
                "  \n湿度" + humidity +
                "  \n无风感" + hasNoWindFeel +
                "  \n18-温度" + setNewTemperature;
    }

}
