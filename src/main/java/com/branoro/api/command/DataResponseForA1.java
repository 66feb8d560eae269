/*
 * Decodes an A1 frame into the shared DeviceStatus from BusinessApi, writing only indoor
 * temperature, outdoor temperature and humidity and leaving every other field as earlier frames
 * set it. Both temperatures use (raw − 50) / 2 on the byte read as unsigned. They are stored in
 * the status truncated to whole degrees, while the exact values stay in this decoder's indoor_temp
 * and outdoor_temp fields.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.api.BusinessApi;
import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

public class DataResponseForA1 extends FactoryDataBody {

    byte  byte0,byte1, byte2, byte3, byte4, byte5, byte6, byte7, byte8, byte9, byte10,byte11,
            byte12,byte13,byte14,byte15,byte16,byte17,byte18,byte19,byte20,byte21,byte22;

    byte T1_dot;
    byte T4_dot;
    byte errMark;
    boolean timerEffe;

    byte powerStatus;
    byte exchangeAir;
    byte dryClean;
    byte ptcAssis;
    byte eco;
    byte cleanUp;
    byte tempUnit;
    byte dusFull;
    byte save;
    byte cosySleep;
    byte slefCosySleep;
    byte catchCold;
    byte tubro;
    byte superFan;
    byte sleepFunc;
    byte coolFan;
    byte pmvMode;
    byte peakElec;
    byte light;
    byte naturalFan;
    byte Eight_Hot;
    byte mode;
    byte test2;
    int setTemperature;
    byte setTemperature_dot;
    byte setExpand;//舒适成员数
    byte setExpand_dot;
    byte double_temp;
    int expand_temp;
    byte imodeResume;
    byte lowFerqFan;
    byte timerMode;
    int setNewTemperature;
    byte selfFeelOwn;
    byte childSleep;
    byte childSleepMode;
    byte timer_on_min;
    byte timer_on_hour;
    byte timer_off_min;
    byte timer_off_hour;
    byte timer_on_in_min;
    byte timer_off_in_min;
    byte hasNoWindFeel;
    byte nightLight;
    byte feelOwn;
    byte timer_on;
    byte timer_off;
    byte fanSpeed;
    byte humidity;

    double indoor_temp,outdoor_temp;
    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean device) {
    }

    @Override
    public Object toObject(byte[] src) {
        // The status is updated in place and returned; a null frame instead gets a new
        // DeviceStatus, and the shared one is left unchanged.
        DeviceStatus devStatus = BusinessApi.getDeviceStatus();
        if(src==null){
            return new DeviceStatus();
        }

        // The cut must keep indexes up to 17, so the frame needs at least 29 bytes.
        byte[] bytes = Arrays.copyOfRange(src, 10, src.length - 1);

        byte0 = bytes[0];

        byte1 = bytes[1];

        byte2 = bytes[2];

        byte3 = bytes[3];

        byte4 = bytes[4];

        byte5 = bytes[5];

        byte7 =bytes[7];

        byte8 = bytes[8];

        byte9 = bytes[9];

        byte10 = bytes[10];

        byte11 = bytes[11];

        byte12 = bytes[12];

        byte13 = bytes[13];
        // 255 is stored first and stays in the status if the try block below throws.
        devStatus.indoor_temp = 255;
        try {
            Log.d("rawData", "byte[13] = " + (bytes[13] & 0xff));
            // Example: raw 91 gives (91 - 50) / 2.0 = 20.5, stored as 20; raw 45 gives -2.5, which
            // the int cast truncates toward zero to -2.
            this.indoor_temp = ((bytes[13] & 0xFF) - 50) / 2.0;
            devStatus.indoor_temp = (int) indoor_temp;
        }catch(Exception e){
            e.printStackTrace();
        }

        byte14 = bytes[14];
        devStatus.outdoor_temp = 255;
        try{
            if(bytes[14]<0){
                bytes[14] +=256;
            }
            Log.d("rawData", "byte[14] = " + (bytes[14] & 0xff));
            // Masking with 0xFF reads the byte as 0 to 255, so 0xC8 gives (200 - 50) / 2.0 = 75.0.
            this.outdoor_temp=((bytes[14] &0xFF)-50)/2.0;
            devStatus.outdoor_temp = (int) outdoor_temp;
        }catch (Exception e){
            e.printStackTrace();
        }
        byte17=bytes[17];
        // Humidity comes from byte 17 and keeps its low seven bits, 0 to 127.
        devStatus.humidity = humidity = (byte) (bytes[17]&0b01111111);


        return devStatus;


    }


}
