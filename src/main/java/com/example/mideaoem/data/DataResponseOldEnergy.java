/*
 * Decodes an energy report frame into a new DeviceStatus that carries four power readings. Both
 * toObject overloads copy the 20 bytes at frame offset 10 into a window and read fixed positions
 * from it. Each packed BCD byte is turned into its decimal value with BCDToInt, and the bytes are
 * scaled into whole and fractional parts. The two-argument overload also logs the raw and windowed
 * bytes. When isBCD is false, it reads the real-time power as a binary number through NotBCDToInt.
 * A null frame yields a DeviceStatus whose readings stay 0.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;
import android.util.Log;

import com.branoro.util.Utils;
import com.branoro.util.DataUtils;

import java.util.Arrays;

public class DataResponseOldEnergy extends FactoryDataBody{
    int setTemperature;
    byte mode;
    byte fanSpeed;
    boolean timerEffe;
    byte timerMode;

    byte powerStatus;
    byte childSleepMode;
    byte childSleep;

    byte Zerobyte ;
    byte FirstByte ;

    int expand_temp ;
    byte T1_dot ;
    byte T4_dot ;
    byte setExpand ;
    byte setTemperature_dot ;
    byte setExpand_dot ;
    double indoor_temp ;
    byte Eight_Hot ;
    byte Secondbyte;
    double outdoor_temp ;

    byte feelOwn ;
    byte selfFeelOwn ;
    byte slefCosySleep ;
    byte cosySleep ;

    byte sleepFunc ;

    byte double_temp ;

    byte Thirdbyte ;
    byte Fourthbyte ;
    byte Fifthbyte;
    byte Sixthbyte;
    byte Seventhbyte;

    byte Eighthbyte;
    byte Ninethbyte;
    byte Thirteenthbyte;
    byte Fourteenthbyte;
    byte Fifteenthbyte;
    byte lowFerqFan;
    byte Tenthbyte;
    byte pmvMode;
    byte Eleventhbyte;
    byte superFan;
    byte ptcAssis;
    byte naturalFan;
    byte Twelfthbyte;

    byte catchCold;
    byte timer_off_hour;
    byte timer_off;
    byte timer_off_min;
    byte timer_off_in_min;
    byte timer_on_hour;
    byte timer_on;
    byte timer_on_min;
    byte timer_on_in_min;
    byte tubro;
    byte light;
    byte save;
    byte peakElec;
    byte Sixteenthbyte;
    byte Seventeenthbyte;
    byte Eighteenthbyte;
    byte dryClean;
    byte Nineteenthbyte;
    byte Twentieth;
    byte Twenty_first;
    byte errMark;
    byte cleanUp;
    byte coolFan;
    byte dusFull;
    byte eco;
    byte exchangeAir;
    byte imodeResume;
    byte nightLight;
    byte tempUnit;
    byte test2;
    public DataResponseOldEnergy() {

    }

    @Override
    public void setDataBodyStatus(BaseDevice baseDevice) {

    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {
        Log.i("Energy","StartAnalysis  = "+ bytes);
        DeviceStatus deviceStatus = new DeviceStatus();
        byte[] nowByte = bytes;
        // A null frame returns a fresh status with zero readings. There is no length check, so any
        // non-null frame shorter than 30 bytes makes the arraycopy below throw
        // IndexOutOfBoundsException.
        if(nowByte==null)
            return new DeviceStatus();
        byte[] info=new byte [20];
        // info[k] is frame byte 10 + k. Window bytes 0 to 3 and 19 are never read.
        System.arraycopy(nowByte,10,info,0,20);


        // Three BCD bytes form a six-digit whole part and the fourth adds hundredths. For example,
        // 0x01 0x23 0x45 0x67 gives 10000 + 2300 + 45 + 0.67 = 12345.67, computed in double and
        // then narrowed to float.
        deviceStatus.totalPowerConsume = (float)((BCDToInt(info[4])* 10000 + BCDToInt(info[5])* 100 + BCDToInt(info[6]))+(BCDToInt(info[7])*(double)1/100));
        // totalRunPower and curRunPower use the same four-byte layout, at info[8..11] and
        // info[12..15].
        deviceStatus.totalRunPower = (float)((BCDToInt(info[8])* 10000 + BCDToInt(info[9])* 100 + BCDToInt(info[10]))+(BCDToInt(info[11])*(double)1/100));
        deviceStatus.curRunPower = (float)((BCDToInt(info[12])* 10000 + BCDToInt(info[13])* 100 + BCDToInt(info[14]))+(BCDToInt(info[15])*(double)1/100));
        // Here only one byte is whole: 0x12 0x34 0x56 gives 12 + 0.34 + 0.0056 = 12.3456.
        deviceStatus.curRealTimePower = (float)(BCDToInt(info[16])+(BCDToInt(info[17])*(double)1/100)+(BCDToInt(info[18])*(double)1/10000));
        Log.i("Energy","totalPowerConsume  = "+ deviceStatus.totalPowerConsume);
        Log.i("Energy","totalRunPower  = "+ deviceStatus.totalRunPower);
        Log.i("Energy","curRunPower  = "+ deviceStatus.curRunPower);
        Log.i("Energy","curRealTimePower  = "+ deviceStatus.curRealTimePower);


        return deviceStatus;
    }

    /**
     * Lets the caller choose how the real-time power bytes are encoded. The three cumulative
     * readings are decoded as BCD either way, so the two branches differ only in curRealTimePower.
     */
    public Object toObject(boolean isBCD,byte[] bytes) {
        // The null check runs before the hex logging, so a null frame logs nothing.
        if(bytes==null)
            return new DeviceStatus();
        Log.i("Energy",Arrays.toString(Utils.parseBytes2HexStr(bytes)));
        Log.i("Energy","StartAnalysis  = "+ DataUtils.getByteArrayToHexString(bytes));
        DeviceStatus deviceStatus = new DeviceStatus();
        byte[] nowByte = bytes;
        byte[] info = new byte[20];
        System.arraycopy(nowByte,10,info,0,20);
        Log.i("Energy","info="+Arrays.toString(Utils.parseBytes2HexStr(info)));
        Log.i("Energy","StartAnalysis New = "+ DataUtils.getByteArrayToHexString(info));
        if(isBCD) {
            deviceStatus.totalPowerConsume = (float) ((BCDToInt(info[4]) * 10000 + BCDToInt(info[5]) * 100 + BCDToInt(info[6])) + (BCDToInt(info[7]) * (double) 1 / 100));
            deviceStatus.totalRunPower = (float) ((BCDToInt(info[8]) * 10000 + BCDToInt(info[9]) * 100 + BCDToInt(info[10])) + (BCDToInt(info[11]) * (double) 1 / 100));
            deviceStatus.curRunPower = (float) ((BCDToInt(info[12]) * 10000 + BCDToInt(info[13]) * 100 + BCDToInt(info[14])) + (BCDToInt(info[15]) * (double) 1 / 100));
            deviceStatus.curRealTimePower = (float) (BCDToInt(info[16]) + (BCDToInt(info[17]) * (double) 1 / 100) + (BCDToInt(info[18]) * (double) 1 / 10000));
        }else {
            deviceStatus.totalPowerConsume = (float) ((BCDToInt(info[4]) * 10000 + BCDToInt(info[5]) * 100 + BCDToInt(info[6])) + (BCDToInt(info[7]) * (double) 1 / 100));
            deviceStatus.totalRunPower = (float) ((BCDToInt(info[8]) * 10000 + BCDToInt(info[9]) * 100 + BCDToInt(info[10])) + (BCDToInt(info[11]) * (double) 1 / 100));
            deviceStatus.curRunPower = (float) ((BCDToInt(info[12]) * 10000 + BCDToInt(info[13]) * 100 + BCDToInt(info[14])) + (BCDToInt(info[15]) * (double) 1 / 100));
            // The three bytes are one big-endian binary count of ten-thousandths: 0x01 0x86 0xA0
            // is 100000, giving 10.0.
            deviceStatus.curRealTimePower = (float) (NotBCDToInt(info[16],info[17],info[18]))/10000;
        }
        Log.i("Energy","isBCD  = "+ isBCD);

        Log.i("Energy","totalPowerConsume  = "+ deviceStatus.totalPowerConsume);
        Log.i("Energy","totalRunPower  = "+ deviceStatus.totalRunPower);
        Log.i("Energy","curRunPower  = "+ deviceStatus.curRunPower);
        Log.i("Energy","curRealTimePower  = "+ deviceStatus.curRealTimePower);

        return deviceStatus;
    }
    // Reads the three bytes as one big-endian hexadecimal number.
    private int NotBCDToInt(byte data1,byte data2,byte data3){
        String power = DataUtils.byteToHexStrTwo(data1)+DataUtils.byteToHexStrTwo(data2)+DataUtils.byteToHexStrTwo(data3);
        Log.i("Energy","NotBCDToInt power="+power);
        // Six hex digits peak at 0xFFFFFF = 16777215, well inside int. A string with non-hex
        // characters would make valueOf throw NumberFormatException.
        int r = Integer.valueOf(power,16);
        Log.i("Energy","NotBCDToInt r="+r);
        return r;
    }
    // Decodes a packed BCD byte into its two-digit decimal value.
    private int BCDToInt(int data){
        // Byte arguments widen to int with sign extension, but only the low two nibbles are read,
        // so 0x98, negative as a byte, still gives 98. Nibbles above 9 are not rejected, so 0xAB
        // gives 10*10 + 11 = 111.
        return (int)((data>>4&0xf)*10)+(data&0xf);
    }
    // Masks op with len and shifts the result down by the mask's bit position.
    private byte getTargetBit(byte op,byte len){
        // For example, op 0x35 with len 0x10 keeps 0x10 and shifts it 4 places to give 1. A len
        // that is not a single bit from 0x02 to 0x80, including 0x01, uses shift 0 and returns op
        // & len unshifted.
        byte bit;
        if(len == 0x02)
        {
            bit = 1;
        }
        else if(len == 0x04)
        {
            bit = 2;
        }
        else if(len == 0x08)
        {
            bit = 3;
        }
        else if(len == 0x10)
        {
            bit = 4;
        }
        else if(len == 0x20)
        {
            bit = 5;
        }
        else if(len == 0x40)
        {
            bit = 6;
        }
        else if(len == 0x80)
        {
            bit = 7;
        }
        else
        {
            bit = 0;
        }
        return (byte) ((op & len) >> bit);
    }
    private boolean inRange(double n)
    {
        // True only strictly between -18 and 50, so both bounds return false. NaN fails both
        // comparisons and so returns true.
        return (!(n<=-18) && !(n >= 50));
    }
}
