/*
 * Holds one snapshot of a device's state: settings such as power, mode, set temperature, fan and
 * timers, measured indoor and outdoor temperatures, and four float power readings that
 * DataResponseOldEnergy fills from an energy frame. Fields are plain values with no validation.
 * The copy constructor and setDeviceStatus copy the same core set of settings and temperatures,
 * but neither copies the power readings or the calculation flags. Only the constructor copies
 * catchCold and accepts null. toString renders a labelled multi-line summary for logs.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;
import android.util.Log;

public class DeviceStatus extends BaseDevice{
    protected byte timerEffe;
    protected byte timerMode;

    public byte powerStatus;
    protected byte childSleepMode;
    protected byte time1;
    protected byte time3;
    protected byte resetCmd;
    protected int expand_temp ;
    protected byte T1_dot ;
    protected byte T4_dot ;
    protected byte setExpand ;
    public byte setTemperature_dot ;
    protected byte setExpand_dot ;
    public double indoor_temp ;
    public byte Eight_Hot ;

    public double outdoor_temp ;

    protected byte feelOwn ;
    protected byte selfFeelOwn ;
    protected byte cosySleep ;

    public byte sleepFunc ;

    protected byte double_temp ;
    protected byte wiseEye;

    protected byte light;
    protected byte powerSaver;

    protected byte lowFerqFan;

    protected byte alarmSleep;

    protected byte naturalFan;
    protected byte keyBtn;
    protected byte clearCmd;

    protected byte addupCmd;
    protected byte setallusageCmd;

    protected byte runmodeCmd;

    protected byte changeCosySleep;
    protected byte  pmvFunc_H;
    protected byte pmvFunc_L;


    protected byte exchangeAir;
    protected byte setCmd;
    protected byte keyStatus;

    public byte errInfo;
    protected byte errMark;

    /**
     * A new instance starts with powerCalBCD true and the other two flags false. The copy
     * constructor yields these defaults, and setDeviceStatus keeps the target's own values.
     */
    public boolean powerCal = false;
    public boolean powerCalBCD = true;
    public boolean powerCalSetting = false;

    /**
     * These are set by DataResponseOldEnergy.toObject. Neither copy path transfers them, and
     * toString does not print them; it prints powerValue1 to powerValue3 instead.
     */
    public float totalPowerConsume;
    public float totalRunPower;
    public float curRunPower;
    public float curRealTimePower;
    protected byte imodeResume;
    protected byte controlSrc;

    protected byte dryClean ;
    protected byte peakElec  ;
    public byte cleanUp;

    public byte eco;

    protected byte save;
    protected byte nightLight;

    protected byte coolFan;

    protected byte powerValue1;
    protected byte powerValue2;
    protected byte powerValue3;

    protected byte timeLimit;

    protected byte catchCold;
    public byte humidity;

    public byte protocol;

    public byte ptcAssis;
    protected byte ptcButton;
    protected byte pwmMode;
    protected byte superFan;
    protected byte test2;
    /**
     * This is separate from setTemperature; neither copy path nor toString touches it.
     */
    public int setNewTemperature;

    public int setTemperature;
    public byte mode;
    public byte fanSpeed;
    public byte timer_on_hour;
    public byte timer_on;
    public byte timer_off_hour;
    public byte timer_off;
    public byte timer_off_min;
    public byte timer_on_min;
    public byte updownFan;
    public byte leftRightFan;
    public byte tempUnit;
    public byte turbo;
    public byte cleanFanTime;
    public byte dusFull;

    /**
     * Leaves every field at its Java default apart from the three flag initialisers.
     */
    public DeviceStatus() {
    }

    public DeviceStatus(DeviceStatus deviceStatus) {
        // A null argument leaves every field at its default instead of throwing. Otherwise the
        // constructor copies the fields setDeviceStatus copies, plus catchCold.
        if(deviceStatus!=null) {
            this.powerStatus = deviceStatus.powerStatus;
            this.setTemperature = deviceStatus.setTemperature;
            this.mode = deviceStatus.mode;
            this.fanSpeed = deviceStatus.fanSpeed;
            this.timer_on_hour = deviceStatus.timer_on_hour;
            this.timer_on = deviceStatus.timer_on;
            this.timer_off_hour = deviceStatus.timer_off_hour;
            this.timer_off = deviceStatus.timer_off;
            this.timer_off_min = deviceStatus.timer_off_min;
            this.timer_on_min = deviceStatus.timer_on_min;
            this.updownFan = deviceStatus.updownFan;
            this.leftRightFan = deviceStatus.leftRightFan;
            this.eco = deviceStatus.eco;
            this.tempUnit = deviceStatus.tempUnit;
            this.turbo = deviceStatus.turbo;
            this.cleanFanTime = deviceStatus.cleanFanTime;
            this.dusFull = deviceStatus.dusFull;
            this.Eight_Hot = deviceStatus.Eight_Hot;
            this.indoor_temp = deviceStatus.indoor_temp;
            this.outdoor_temp = deviceStatus.outdoor_temp;
            this.sleepFunc = deviceStatus.sleepFunc;
            this.catchCold = deviceStatus.catchCold;
            // The log runs after the copy, so it shows the value taken from the source.
            Log.d("sleepFunc", "设置 sleepFunc = " + sleepFunc);
        }
    }

    @Override
    public String toString() {
        // Labels are in Chinese and each value is printed raw, so a byte above 0x7F prints as a
        // negative number.
        String str="设备状态:  开关机="+powerStatus +"   \n设定温度="+setTemperature +"   \n温度单位="+tempUnit +"  \n上下风="+updownFan+"   \n左右风="+leftRightFan+"   \n风速="+fanSpeed+"   \n模式="+mode+"   \n强劲="+turbo+"   \nECO="+eco+"   \n定时开机/时="+timer_on_hour
                +"   \n定时开机/分="+timer_on_min +"   \n定时关机/时="+timer_off_hour+"   \n定时关机/分="+timer_off_min+"  \n室内="+indoor_temp+"  \n室外="+outdoor_temp+"  \n8度制热"+Eight_Hot
                +"    \n尘满"+dusFull+"  \n清除尘满"+cleanFanTime+"    \n电量1"+powerValue1+"    \n电量2"+powerValue2+"    \n电量3"+powerValue3;
        return str;
    }
    /**
     * Overwrites this instance in place from another. Unlike the copy constructor, it has no null
     * check, so null throws NullPointerException at the first field read. It also leaves catchCold
     * unchanged.
     */
    public void setDeviceStatus(DeviceStatus deviceStatus) {
            this.powerStatus = deviceStatus.powerStatus;
            this.setTemperature = deviceStatus.setTemperature;
            this.mode = deviceStatus.mode;
            this.fanSpeed = deviceStatus.fanSpeed;
            this.timer_on_hour = deviceStatus.timer_on_hour;
            this.timer_on = deviceStatus.timer_on;
            this.timer_off_hour = deviceStatus.timer_off_hour;
            this.timer_off = deviceStatus.timer_off;
            this.timer_off_min = deviceStatus.timer_off_min;
            this.timer_on_min = deviceStatus.timer_on_min;
            this.updownFan = deviceStatus.updownFan;
            this.leftRightFan = deviceStatus.leftRightFan;
            this.eco = deviceStatus.eco;
            this.tempUnit = deviceStatus.tempUnit;
            this.turbo = deviceStatus.turbo;
            this.cleanFanTime = deviceStatus.cleanFanTime;
            this.dusFull = deviceStatus.dusFull;
            this.Eight_Hot = deviceStatus.Eight_Hot;
            this.indoor_temp = deviceStatus.indoor_temp;
            this.outdoor_temp = deviceStatus.outdoor_temp;
            this.sleepFunc = deviceStatus.sleepFunc;
            Log.d("sleepFunc", "设置 sleepFunc = " + sleepFunc);
    }
}
