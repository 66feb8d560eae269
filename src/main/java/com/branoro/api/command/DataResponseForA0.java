/*
 * Decodes an A0 status frame bit by bit into the app-wide DeviceStatus held by BusinessApi,
 * updating that shared object in place and returning it. Many values are written both to the
 * status and to same-named fields of this decoder; the fan swing flags and timer minutes go only
 * to the status. Later steps depend on earlier ones: timers are cleared using the enable bits
 * decoded just before, the byte-10 turbo bit depends on the byte-8 super-fan bit, and the
 * Fahrenheit step uses the unit bit and the set temperature.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.api.BusinessApi;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.TemperatureUtil;

import java.util.Arrays;

public class DataResponseForA0 extends FactoryDataBody {


    /**
     * Raw copies of the sliced frame. byte0 to byte5 and byte7 to byte14 are refreshed on each
     * call; the rest are never assigned here.
     */
    byte  byte0,byte1, byte2, byte3, byte4, byte5, byte6, byte7, byte8, byte9, byte10,byte11,
            byte12,byte13,byte14,byte15,byte16,byte17,byte18,byte19,byte20,byte21,byte22;
    byte setTemperature_dot;
    byte T1_dot;
    byte T4_dot;
    boolean timerEffe;

    byte errMark;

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
    byte catchCold;
    byte slefCosySleep;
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
    byte setExpand;//舒适成员数
    byte setExpand_dot;
    byte double_temp;
    int expand_temp;
    byte imodeResume;//迷人恢复
    byte lowFerqFan;
    byte timerMode;
    int setNewTemperature;
    byte selfFeelOwn;
    double indoor_temp,outdoor_temp;
    byte childSleep;
    byte timer_on_min;
    byte timer_on_hour;
    byte timer_off_min;
    byte timer_off_hour;
    byte hasNoWindFeel;
    byte timer_on_in_min;
    byte timer_off_in_min;
    byte nightLight;
    byte feelOwn;
    byte timer_on;
    byte timer_off;
    byte fanSpeed;
    byte humidity;
    byte childSleepMode;
    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean device) {
    }

    @Override
    public Object toObject(byte[] src) {
        // The returned status is the shared one, so fields this frame does not carry keep whatever
        // earlier decoding left in them.
        DeviceStatus devStatus = BusinessApi.getDeviceStatus();
        // A null frame gets a new, empty DeviceStatus, and the shared status is left untouched.
        if(src==null){
            return new DeviceStatus();
        }

        // Drops the first 10 bytes and the last byte. The remainder must reach index 14, so the
        // frame needs at least 26 bytes.
        byte[] bytes = Arrays.copyOfRange(src, 10, src.length - 1);

        byte0 = bytes[0];

        byte1 = bytes[1];
        devStatus.powerStatus=powerStatus  = (byte) (bytes[1] & 0b1);
        // Bit 0 is power, bits 1 to 5 are an offset from 13, bit 6 is the half degree and bit 7 is
        // the error mark. Example: 0x17 gives power 1 and (0x16 >> 1) + 13 = 24, with no half
        // degree.
        devStatus.setTemperature = setTemperature= ((bytes[1] & 0b00111110) >> 1) + 13;
        devStatus.setTemperature_dot = setTemperature_dot = (byte) (((bytes[1] & 0b01000000)) >> 6);
        devStatus.errMark = errMark = (byte) ((bytes[1] & 0b10000000) >> 7);

        byte2 = bytes[2];
        // Mode is the top three bits, so it ranges 0 to 7; fan speed on the next line keeps seven
        // bits, 0 to 127.
        devStatus.mode =mode= (byte) ((bytes[2] & 0b11100000) >> 5);

        byte3 = bytes[3];
        devStatus.fanSpeed =fanSpeed= (byte) (bytes[3] & 0b01111111);


        byte4 = bytes[4];
        // The hour is bits 2 to 6 of byte 4 (0 to 31), and bit 7 of the same byte enables the on
        // timer.
        devStatus.timer_on_hour = timer_on_hour  = (byte) ((bytes[4] & 0b01111100) >> 2);
        // Minutes are the quarters in the low 2 bits of byte 4 plus the high nibble of byte 6, as
        // the control encodes them. Example: 0b10 with 0x30 gives 2 * 15 + 3 = 33.
        devStatus.timer_on_min = (byte) ((bytes[4] & 0b00000011) * 15 + ((bytes[6] & 0b11110000) >> 4));
        devStatus.timer_on  = timer_on = (byte) ((bytes[4] & 0b10000000) >> 7);




        byte5 = bytes[5];
        devStatus.timer_off_hour  = timer_off_hour = (byte) (((bytes[5] & 0b01111100)) >> 2);
        // The quarters in the low 2 bits of byte 5 plus the low nibble of byte 6.
        devStatus.timer_off_min= (byte) ((bytes[5] & 0b00000011) * 15 + (bytes[6] & 0b00001111));
        devStatus.timer_off  = timer_off = (byte) (((bytes[5] & 0b10000000)) >> 7);


        // Runs after timer_on and timer_off are set from bit 7 of bytes 4 and 5. A disabled timer
        // reports 0 hours and 0 minutes whatever its other bits hold; only the status is cleared,
        // and the instance hour fields keep the decoded value.
        if(timer_off == 0){
            devStatus.timer_off_min=0;
            devStatus.timer_off_hour = 0;
        }

        if(timer_on== 0){
            devStatus.timer_on_min = 0;
            devStatus.timer_on_hour =0;
        }

         byte7 =bytes[7];
        // Each swing flag is 1 when either of its two bits is set, e.g. byte 7 = 0x08 gives
        // up-down 1 and left-right 0.
        devStatus.updownFan =(bytes[7] & 0b00001100)==0b00000000?(byte)0x00:(byte)0x01;
        devStatus.leftRightFan =(bytes[7] & 0b00000011)==0b00000000?(byte)0x00:(byte)0x01;

        byte8 = bytes[8];
        // Sleep mode keeps two bits (0 to 3); bits 2 and 6 of byte 8 are not read.
        devStatus.cosySleep  = cosySleep = (byte) (bytes[8] & 0b00000011);//舒睡模式
        devStatus.save  = save = (byte) ((bytes[8] & 0b00001000) >> 3); //节能
        devStatus.lowFerqFan  = lowFerqFan = (byte) ((bytes[8] & 0b00010000) >> 4);//低频风
        // The super-fan bit is written into devStatus.turbo. The byte-10 turbo bit below is only
        // read when this bit is 0.
        devStatus.turbo = superFan= (byte) ((bytes[8] & 0b00100000) >> 5);
        devStatus.feelOwn  = feelOwn = (byte) ((bytes[8] & 0b10000000) >> 7); //自由风

        byte9 = bytes[9];
        devStatus.exchangeAir=exchangeAir= (byte) ((bytes[9] & 0b00000010)>>1);
        devStatus.dryClean  = dryClean = (byte) ((bytes[9] & 0b00000100)>>2);//干燥
        devStatus.ptcAssis  = ptcAssis = (byte) ((bytes[9] & 0b00001000)>>3);//ptc辅助
        devStatus.eco  = eco = (byte) ((bytes[9] & 0b00010000)>>4);//eco
        devStatus.cleanUp  = cleanUp = (byte) ((bytes[9] & 0b00100000)>>5);//自清洁(0,1)
        devStatus.tempUnit  = tempUnit = (byte) ((bytes[9] & 0b10000000)>>7);

        byte10 = bytes[10];
          devStatus.sleepFunc = sleepFunc= (byte) (bytes[10] & 0b00000001);//睡眠功能
         // turbo from byte 10 only applies when the super fan bit is not set
         if(devStatus.turbo == 0){
             // tubro is assigned only on this path, so when the super-fan bit is 1 it keeps its
             // value from an earlier frame.
             devStatus.turbo = tubro = (byte) ((bytes[10] & 0b00000010) >> 1);
         }


        devStatus.catchCold =  catchCold =(byte) ((bytes[10] & 0b00001000) >> 3); //防冷风
        devStatus.nightLight  = nightLight = (byte) ((bytes[10] & 0b00010000) >> 4); //夜灯
        devStatus.peakElec  = peakElec = (byte) ((bytes[10] & 0b00100000) >> 5); //peakElec
        devStatus.naturalFan = naturalFan= (byte) ((bytes[10] & 0b01000000) >> 6); //Natural fan
        Log.d("catchCold","收到  "+devStatus.catchCold);




        byte11=bytes[11];
        devStatus.light = light= (byte) (bytes[11] & 0b00000111);//灯光亮度
        // Light and pwmMode read overlapping low bits, e.g. 0x0D gives light 5 and pwmMode 13.
        devStatus.pwmMode  = pmvMode= (byte) (bytes[11] & 0b00001111);

        byte12=bytes[12];
        devStatus.setExpand_dot  = setExpand_dot = (byte) ((bytes[12] & 0b00000001));
        // Bit 0 is read both as the half-step flag and as part of the five-bit count, e.g. 0x05
        // gives setExpand_dot 1 and setExpand 5 + 12 = 17.
        devStatus.setExpand =setExpand = (byte) ((bytes[12] & 0b00011111) + 12);//舒适成员数
        devStatus.double_temp = double_temp = (byte) (((bytes[12] & 0b01000000)) >> 6); //双区温度
        // Bit 6 is the dual-zone flag and bit 7 the 8 °C heating flag; bit 5 is not read.
        devStatus.Eight_Hot = Eight_Hot = (byte)((bytes[12]&0b10000000)==0b0?0x00:0x01); //8°C制热

        byte13 = bytes[13];
        devStatus.humidity  = humidity = (byte) (bytes[13] & 0b01111111);

        byte14 = bytes[14];
        devStatus.hasNoWindFeel  = hasNoWindFeel= (byte) ((bytes[14] & 0b00001000) >> 3); //无风感

        // An A0 frame carries no room or outdoor temperature, so only the set temperature is
        // converted; indoor_temp and outdoor_temp keep the stored status' values.
        if(tempUnit ==1 ) //转换为华氏度
        {
            // The half-degree bit becomes ".5", so 24 with the dot bit set is passed as "24.5".
            // The result replaces the Celsius value in the status, while the instance
            // setTemperature stays in Celsius.
            byte step = setTemperature_dot == 0 ? (byte) 0 : (byte) 5;

            devStatus.setTemperature = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(setTemperature +"."+ step));

        }


        return devStatus;


    }
}
