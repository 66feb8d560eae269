/*
 * Turns a Humidification state into a control frame. setDataBodyStatus copies power, wind speed,
 * target humidity, mode and display from the device. toBytes then writes these onto a fresh fcCon
 * with a new order number and encodes it. It keeps a header-less copy for getTestData and adds the
 * HUMI header.
 */
package com.example.mideaoem.data.humidification;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.api.command.fcCon;

/**
 * 加湿器控制指令组装
 *
 */

public class DataBodyHumiRequest extends FactoryDataBody {
    public byte powerMode;
    public int windSpeed;
    public byte setMode;
    public int humidity_set;
    public int humidity_dot_set;
    public boolean isDisplay;
    public byte timingOpenHour;
    public byte timingOpenMinute;
    public byte timingOpenMark;
    public byte timingCloseHour;
    public byte timingCloseMinute;
    public byte timingCloseMark;
    public int timingFuncOn;
    public byte controlType = (byte)0x40;
    private byte[] testData = null;

    public int humidity;
    public int humidity_dot;

    @Override
    public void setDataBodyStatus(BaseDevice bd) {
        // Only a Humidification is copied; any other type leaves the fields unchanged, and the
        // timing fields are never filled here.
        if (bd instanceof  Humidification) {
            powerMode = ((Humidification)bd).powerMode;
            windSpeed = ((Humidification)bd).windSpeed;
            humidity_set = ((Humidification) bd).humidity_set;
            humidity_dot_set = ((Humidification) bd).humidity_dot_set;
            setMode = ((Humidification) bd).setMode;
            isDisplay = ((Humidification) bd).isDisplay;
        }
    }

    @Override
    public byte[] toBytes() {
        fcCon con = new fcCon();

        int[] con_buf= new int[128];
        int[] LenOfAnalyCon =new int[10];
        con.btnSound = 1;
        con.controlSource = 1;
        con.optCommand=3;
        mOrder++;
        con.order = mOrder;
        con.runStatus = powerMode;
        con.windSpeed = windSpeed;
        con.humidity = humidity_set;
        con.humidity_set_dot = humidity_dot;
        con.mode_FD_return = setMode;
        // Display on maps to 0x00 and off to 0x07, matching how DataBodyHumiResponse decodes
        // displayClass.
        if (isDisplay) {
            con.displayClass = 0x00;
        } else {
            con.displayClass = 0x07;
        }

        int len=con.stdAirConEx_pro2byte(161, 4, con_buf, con_buf.length,LenOfAnalyCon, LenOfAnalyCon.length);
        byte[] data =toBytes(con_buf,len);
        // Copied before addHead, so getTestData returns the body without the header; it returns an
        // empty array until toBytes has run.
        this.testData = data.clone();
        data = addHead(data, fcCon.HUMI);
        printHexString(data);
        return data;
    }

    public byte[] getTestData(){
        if(this.testData != null){
            return this.testData;
        }else{
            return new byte[0];
        }
    }


    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }

}
