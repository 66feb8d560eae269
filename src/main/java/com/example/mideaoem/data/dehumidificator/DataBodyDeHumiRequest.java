/*
 * Turns a DeHumidification state into a control frame for the device. setDataBodyStatus copies the
 * device's fields into this object. toBytes then writes them onto a fresh fcCon, encodes it into
 * an int buffer, converts that to bytes, keeps a header-less copy for getTestData, adds the DEHUMI
 * header and logs the hex. Callers must run setDataBodyStatus, or write the public fields
 * directly, before toBytes; otherwise the fields' Java defaults are sent.
 */
package com.example.mideaoem.data.dehumidificator;

import android.util.Log;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.api.command.fcCon;

/**
 * 除湿机控制指令组装
 *
 */

public class DataBodyDeHumiRequest extends FactoryDataBody {
    public byte powerMode;
    public byte setMode;
    public int windSpeed;
    public int humidity_set;
    public int humidity_dot_set;
    public boolean isDisplay;
    public int ionSetSwitch;
    public int timingOpenHour;
    public int timingOpenMinute;
    public int timingOpenMark;
    public int timingCloseHour;
    public int timingCloseMinute;
    public int timingCloseMark;
    public static byte sendingFrames = 1;
    public byte timingMode;
    public int upanddownSwing;
    public int pumbSwitch;

    private byte[] testData = null;

    public int pumbSwitch_flag;
    public int humidity;
    public int humidity_dot;

    /**
     * Copies state only when bd is a DeHumidification; any other type leaves every field as it
     * was. The (byte) casts keep only the low 8 bits, so a wind speed or humidity of 200 is stored
     * as -56.
     */
    @Override
    public void setDataBodyStatus(BaseDevice bd) {
        if (bd instanceof  DeHumidification) {
            powerMode = (byte)((DeHumidification)bd).powerMode;
            setMode = (byte)((DeHumidification)bd).setMode;
            windSpeed = (byte)((DeHumidification)bd).windSpeed;
            humidity_dot_set = (byte)((DeHumidification)bd).humidity_dot_set;
            humidity_set = (byte)((DeHumidification)bd).humidity_set;
            isDisplay = ((DeHumidification) bd).isDisplay;
            ionSetSwitch = ((DeHumidification) bd).ionSetSwitch;
            pumbSwitch = ((DeHumidification) bd).pumbMode;
            pumbSwitch_flag = ((DeHumidification) bd).pumb_flag;
            upanddownSwing = ((DeHumidification) bd).upanddownSwing;
            timingOpenHour = ((DeHumidification) bd).timingOpenHour;
            timingOpenMinute = ((DeHumidification) bd).timingOpenMinute;
            timingOpenMark = ((DeHumidification) bd).timingOpenMark;
            timingCloseHour = ((DeHumidification) bd).timingCloseHour;
            timingCloseMinute = ((DeHumidification) bd).timingCloseMinute;
            timingCloseMark = ((DeHumidification) bd).timingCloseMark;
        }
    }

    /**
     * Each call increments mOrder before writing it, so successive frames from the same object
     * carry rising order numbers. setMode goes into both mode_F1_return and mode_FD_return.
     * timingMode is not filled by setDataBodyStatus, so it stays 0 unless set directly.
     */
    @Override
    public byte[] toBytes() {
        fcCon con = new fcCon();

        int[] con_buf= new int[128];
        int[] LenOfAnalyCon =new int[10];
        con.controlSource = 1;
        con.optCommand=3;
        mOrder++;
        con.order = mOrder;

        con.runStatus = powerMode;
        con.windSpeed = windSpeed;
        con.humidity = humidity_set;
        con.humidity_set_dot = humidity_dot_set;
        con.mode_F1_return = setMode;
        con.ionSetSwitch = ionSetSwitch;
        con.btnSound = 1;

        // Display on maps to 0x00 and off to 0x07; DataBodyDeHumiResponse reads 0x07 back as
        // isDisplay false.
        if (isDisplay) {
            con.displayClass = 0x00; // 正常显示
        } else {
            con.displayClass = 0x07; // 灭灯
        }

        con.timingOffHour = timingCloseHour;
        con.timingOffMinute = timingCloseMinute;

        con.timingOffSwitch = timingCloseMark;
        con.timingOnHour = timingOpenHour;
        con.timingOnMinute = timingOpenMinute;

        con.timingOnSwitch = timingOpenMark;

        con.timingIsValid = 0x01; // 默认开启定时
        con.timingType = timingMode;
        con.controlSource = 1;

        con.upanddownSwing = upanddownSwing;
        con.mode_FD_return = setMode;

        con.pumpSwitch = pumbSwitch;
        con.pumpSwitch_flag = pumbSwitch_flag;


        int len = con.stdAirConEx_pro2byte(253, 4, con_buf, con_buf.length,
                LenOfAnalyCon, LenOfAnalyCon.length);
        byte[] data = toBytes(con_buf, len);
        // The copy is taken before addHead, so getTestData exposes the body without the header.
        testData = data.clone();   // for debug

        data = addHead(data, fcCon.DEHUMI);
        Log.d("dehumidificator", "send --> " + printHexString(data));
        return data;
    }
    /**
     * Returns an empty array until toBytes has run at least once.
     */
    public byte[] getTestData(){
        if(testData != null){
            return testData;
        }else{
            return new byte[0];
        }
    }


    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }

}
