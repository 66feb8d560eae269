/*
 * Holds one dehumidifier state passed between the two frame classes. DataBodyDeHumiRequest reads
 * these fields to build a control frame, and DataBodyDeHumiResponse fills a fresh instance from a
 * decoded reply. Fields without an initializer start at Java defaults (0 or false). The copy
 * constructor and toString are the only behaviour.
 */
package com.example.mideaoem.data.dehumidificator;

import com.branoro.api.command.BaseDevice;

public class DeHumidification extends BaseDevice {
    public int powerMode = 0x01;
    public int setMode = 0x00;
    public boolean filterShow;
    public boolean tankShow=false;
    public int humidity;
    public int errCode;
    public int humidity_dot = 0;
    public int windSpeed = 0x00;
    public int humidity_set = 0;
    public int humidity_dot_set = 0;
    /**
     * Protected rather than public; the request and response bodies reach it because they share
     * this package.
     */
    protected boolean isDisplay;
    public int ionSetSwitch = 0;
    public int dryClothesSetSwitch = 0;
    public int pumbMode = 0;
    public int pumb_flag = 0;
    private int modeRecovery = 0x00;
    private int timingMode = 0x00;
    private int quackCheckStatus = 0x00;
    private int faultMark = 0x00;
    private int sharpTurning = 0x00;
    protected int mobileTiming = 0;
    protected byte timingOpenMinute = 0x00;
    protected byte timingOpenHour = 0x00;
    protected int timingOpenMark = 0x00;
    protected byte timingCloseMinute = 0x03;
    protected byte timingCloseHour = (byte)124;
    protected int timingCloseMark = 00;
    public static final int BUCKET_REMOVE = 0x25;
    public static final int BUCKET_FULL = 0x26;
    protected int upanddownSwing;

    /**
     * Includes the private fields, which have no other accessor in this class.
     */
    @Override
    public String toString() {
        return "DeHumidification{" +
                "powerMode=" + powerMode +
                ", setMode=" + setMode +
                ", filterShow=" + filterShow +
                ", tankShow=" + tankShow +
                ", humidity=" + humidity +
                ", errCode=" + errCode +
                ", humidity_dot=" + humidity_dot +
                ", windSpeed=" + windSpeed +
                ", humidity_set=" + humidity_set +
                ", humidity_dot_set=" + humidity_dot_set +
                ", isDisplay=" + isDisplay +
                ", ionSetSwitch=" + ionSetSwitch +
                ", dryClothesSetSwitch=" + dryClothesSetSwitch +
                ", modeRecovery=" + modeRecovery +
                ", timingMode=" + timingMode +
                ", quackCheckStatus=" + quackCheckStatus +
                ", faultMark=" + faultMark +
                ", sharpTurning=" + sharpTurning +
                ", mobileTiming=" + mobileTiming +
                ", timingOpenMinute=" + timingOpenMinute +
                ", timingOpenHour=" + timingOpenHour +
                ", timingOpenMark=" + timingOpenMark +
                ", timingCloseMinute=" + timingCloseMinute +
                ", timingCloseHour=" + timingCloseHour +
                ", timingCloseMark=" + timingCloseMark +
                ", upanddownSwing=" + upanddownSwing +
                ", pumb_flag=" + pumb_flag +
                ", pumbMode=" + pumbMode +
                '}';
    }


    /**
     * Copies power, mode, filter, tank, ion, humidity values, display, wind speed, dry-clothes and
     * pump fields from dehu. errCode, the timing fields, upanddownSwing and the private fields are
     * not copied and keep their declared initial values; for example timingCloseMinute stays 0x03
     * whatever dehu held.
     */
    public DeHumidification(DeHumidification dehu) {
        powerMode = dehu.powerMode;
        setMode = dehu.setMode;
        filterShow = dehu.filterShow;
        tankShow=dehu.tankShow;
        ionSetSwitch = dehu.ionSetSwitch;
        humidity=dehu.humidity;
        humidity_dot=dehu.humidity_dot;
        humidity_dot_set = dehu.humidity_dot_set;
        humidity_set = dehu.humidity_set;
        isDisplay = dehu.isDisplay;
        windSpeed = dehu.windSpeed;
        dryClothesSetSwitch = dehu.dryClothesSetSwitch;
        pumbMode = dehu.pumbMode;
        pumb_flag = dehu.pumb_flag;
    }

    /**
     * Leaves all fields at their declared initial values; DataBodyDeHumiResponse starts from this
     * before overwriting fields from a decoded reply.
     */
    public DeHumidification(){

    }

}
