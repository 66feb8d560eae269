/*
 * Turns a raw status reply into a DeviceStatus. toObject drops the first ten bytes and the last
 * byte, then reads payload bytes 0 to 21 as bit fields: power and timers, set temperature and
 * mode, fan and swing, feature flags, room temperatures, humidity and fault data. Each value is
 * stored twice, once in a field of this parser and once in the returned DeviceStatus, so the
 * parser's fields hold the last reply between calls. Temperatures are decoded in Celsius first; if
 * the unit flag asks for Fahrenheit they are converted at the end, with inRange choosing the
 * conversion path.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.TemperatureUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * 老的设备的信息
 */

public class DataResponseOld extends FactoryDataBody {
    /**
     * Decoded values from the most recent toObject call, overwritten by each call; the Fahrenheit
     * step at the end reads tempUnit, setTemperature and the two room temperatures back from these
     * fields, so toObject must not run on two replies at once on one instance.
     */
    byte cosySleep;
    byte save;
    byte imodeResume;
    byte light;
    byte naturalFan;
    byte dryClean;
    byte ptcAssis;
    byte feelOwn;
    byte childSleepMode;
    byte eco;
    byte coolFan;
    byte setExpand;
    byte Twentieth;
    byte childSleep;
    byte mode;
    byte timerMode;
    byte lowFerqFan;
    byte test2;
    byte exchangeAir;//新风
    byte superFan;
    byte nightLight;//夜寐灯
    byte cleanUp;
    byte setTemperature_dot;
    byte setExpand_dot;
    byte double_temp;
    byte Eight_Hot;
    byte dusFull;
    byte catchCold;
    byte T1_dot;
    byte T4_dot;
    byte peakElec;

    byte tubro;
    byte fanSpeed;
    byte powerStatus;//状态查询  开关机
    boolean timerEffe;//boolean true 表示开启
    byte slefCosySleep;
    byte tempUnit;//0代表摄氏度 1代表华摄氏度
    byte sleepFunc;
    byte selfFeelOwn;
    byte pmvMode;
    byte Ninethbyte;
    int expand_temp;

    byte timer_on_hour;
    byte timer_on_min;
    byte timer_on_in_min;
    byte timer_on;
    byte timer_off_hour;
    byte timer_off_min;
    byte timer_off_in_min;
    byte timer_off;

    /**
     * Raw copies of single payload bytes, named by their index in pureBytes, so Zerobyte is
     * pureBytes[0] and Twenty_first is pureBytes[21].
     */
    byte Twenty_first;
    byte Twelfthbyte;
    byte Eleventhbyte;
    byte Secondbyte;
    byte Thirteenthbyte;
    byte Fourteenthbyte;
    byte Fifteenthbyte;
    byte FirstByte;
    byte Thirdbyte;
    byte Fourthbyte;
    byte Fifthbyte;
    byte Sixthbyte;
    byte Seventhbyte;
    byte Eighthbyte;
    byte Sixteenthbyte;
    byte Seventeenthbyte;
    byte Eighteenthbyte;
    byte Nineteenthbyte;
    byte Zerobyte;
    byte Tenthbyte;
    byte Twenty_second;
    byte errMark;

    int setTemperature;
    int setNewTemperature;
    byte humidity;
    /**
     * Half-degree Celsius readings kept as doubles; the copies placed in DeviceStatus are
     * truncated to whole ints.
     */
    double outdoor_temp;
    double indoor_temp;

    byte hasNoWindFeel;

    /**
     * A null reply yields an all-zero DeviceStatus. Otherwise payload indexes up to 19 are read,
     * so rawData needs at least 31 bytes; a shorter array makes copyOfRange or an index read
     * throw.
     */
    @Override
    public Object toObject(byte[] rawData) {
        DeviceStatus deviceStatus = new DeviceStatus();

        if (rawData == null) {
            return new DeviceStatus();
        }

        // Payload index 0 here is rawData[10] and the final raw byte is left out, so a 31-byte
        // reply gives a 20-byte payload.
        byte[] pureBytes = Arrays.copyOfRange(rawData, 10, rawData.length - 1);

        Zerobyte = pureBytes[0];
        FirstByte = pureBytes[1];
        powerStatus = (byte) (pureBytes[1] & 0x01);
        deviceStatus.powerStatus = powerStatus;
        imodeResume = (byte) ((pureBytes[1] & 0x04) >> 2);//记忆功能
        deviceStatus.imodeResume = imodeResume;
        timerMode = (byte) ((pureBytes[1] & 0x10) >> 4);//定时
        deviceStatus.timerMode = timerMode;
        test2 = (byte) ((pureBytes[1] & 0x20) >> 5);
        deviceStatus.test2 = test2;
        // pureBytes[1] is a signed byte, so a value such as 0x85 widens to a negative int; masking
        // with 0x80 still leaves only that bit, and the shift by 7 gives 1.
        errMark = (byte) ((pureBytes[1] & 0x80) >> 7);
        deviceStatus.errMark = errMark;//错误标志位 1  有错
        Secondbyte = pureBytes[2];
        // The low nibble counts degrees above 16, giving 16 to 31 °C; bit 4 marks an extra half
        // degree and bits 7..5 the mode. Example: 0x47 gives 23 °C, no half, mode 2.
        setTemperature = (pureBytes[2] & 0x0f) + 16;
        deviceStatus.setTemperature = setTemperature;
        setTemperature_dot = (byte) ((pureBytes[2] & 0x10) >> 4);//非0 代表有小数点 0 代表没有小数点
        deviceStatus.setTemperature_dot = setTemperature_dot;
        mode = (byte) ((pureBytes[2] & 0xe0) >> 5);//设置模式
        deviceStatus.mode = mode;
        Thirdbyte = pureBytes[3];
        // Bit 7 is masked off, so fanSpeed ranges 0 to 127.
        fanSpeed = (byte) (pureBytes[3] & 0x7f);
        deviceStatus.fanSpeed = fanSpeed;
        Fourthbyte = pureBytes[4];
        // Timer-on layout: bit 7 is the flag, bits 6..2 the hour, bits 1..0 count quarter hours,
        // and the high nibble of byte 6 adds single minutes. Example: byte 4 = 0x8D, byte 6 = 0x50
        // gives flag 1, 3 h, 15 + 5 = 20 min.
        timer_on_hour = (byte) ((pureBytes[4] & 0x7c) >> 2);//定时开机时
        deviceStatus.timer_on_hour = timer_on_hour;
        deviceStatus.timer_on_min = (byte) ((pureBytes[4] & 0x03) * 15 + ((pureBytes[6] & 0xf0) >> 4));//定时开机分
        timer_on = (byte) ((pureBytes[4] & 0x80) >> 7);//定时开机标志位
        deviceStatus.timer_on = timer_on;
        Fifthbyte = pureBytes[5];
        // Timer-off uses the same layout in byte 5 but takes its extra minutes from the low nibble
        // of byte 6, which byte 6 shares with the timer-on minutes.
        timer_off_hour = (byte) ((pureBytes[5] & 0x7c) >> 2);
        deviceStatus.timer_off_hour = timer_off_hour;
        deviceStatus.timer_off_min = (byte) ((pureBytes[5] & 0x03) * 15 + (pureBytes[6] & 0xf));
        timer_off = (byte) ((pureBytes[5] & 0x80) >> 7);
        deviceStatus.timer_off = timer_off;

        // A cleared flag zeroes the reported time only in DeviceStatus; this parser's own timer
        // fields keep the decoded numbers.
        if (timer_off == 0) {
            deviceStatus.timer_off_min = 0;
            deviceStatus.timer_off_hour = 0;
        }

        if (timer_on == 0) {
            deviceStatus.timer_on_hour = 0;
            deviceStatus.timer_on_min = 0;
        }

        Seventhbyte = pureBytes[7];
        // Any set bit in each two-bit swing field counts as swing on, so the exact swing position
        // is not passed on.
        deviceStatus.updownFan = ((pureBytes[7] & 0x0c) != 0) ? (byte) 1 : 0;
        deviceStatus.leftRightFan = ((pureBytes[7] & 0x03) != 0) ? (byte) 1 : 0;

        Eighthbyte = pureBytes[8];
        cosySleep = (byte) (pureBytes[8] & 0x03);//舒眠控制
        deviceStatus.cosySleep = cosySleep;
        save = (byte) ((pureBytes[8] & 0x08) >> 3);
        deviceStatus.save = save;
        lowFerqFan = (byte) ((pureBytes[8] & 0x10) >> 4);
        deviceStatus.lowFerqFan = lowFerqFan;
        // Super fan from byte 8 bit 5 is reported as turbo; byte 10 bit 1 is consulted below only
        // while turbo is still 0, so turbo ends up 1 if either bit is set.
        superFan = (byte) ((pureBytes[8] & 0x20) >> 5);
        deviceStatus.turbo = superFan;
        feelOwn = (byte) ((pureBytes[8] & 0x80) >> 7);
        deviceStatus.feelOwn = feelOwn;

        //--------------------------------
        Ninethbyte = pureBytes[9];
        childSleep = (byte) (pureBytes[9] & 0x01);
        deviceStatus.childSleepMode = childSleep;
        naturalFan = (byte) ((pureBytes[9] & 0x02) >> 1);
        deviceStatus.naturalFan = naturalFan;
        dryClean = (byte) ((pureBytes[9] & 0x04) >> 2);//自清洁
        deviceStatus.dryClean = dryClean;
        ptcAssis = (byte) ((pureBytes[9] & 0x08) >> 3);
        deviceStatus.ptcAssis = ptcAssis;
        eco = (byte) ((pureBytes[9] & 0x10) >> 4);
        deviceStatus.eco = eco;
        cleanUp = (byte) ((pureBytes[9] & 0x20) >> 5);
        deviceStatus.cleanUp = cleanUp;
        slefCosySleep = (byte) ((pureBytes[9] & 0x40) >> 6);
        deviceStatus.sleepFunc = slefCosySleep;
        selfFeelOwn = (byte) ((pureBytes[9] & 0x80) >> 7);
        deviceStatus.selfFeelOwn = selfFeelOwn;

        //--------------------------------
        Tenthbyte = pureBytes[10];
        // This assignment replaces the sleepFunc written from byte 9 bit 6 just above, so the
        // returned sleepFunc reflects byte 10 bit 0.
        deviceStatus.sleepFunc = sleepFunc = (byte) (pureBytes[10] & 0x01);
        if (deviceStatus.turbo == 0) {
            deviceStatus.turbo = tubro = (byte) ((pureBytes[10] & 0x02) >> 1);
        }
        deviceStatus.tempUnit = tempUnit = (byte) ((pureBytes[10] & 0x04) >> 2);
        deviceStatus.exchangeAir = exchangeAir = (byte) ((pureBytes[10] & 0x08) >> 3);
        deviceStatus.nightLight = nightLight = (byte) ((pureBytes[10] & 0x10) >> 4);
        deviceStatus.catchCold = catchCold = (byte) ((pureBytes[10] & 0x20) >> 5);
        Log.d("catchCold", "收到  " + deviceStatus.catchCold);
        deviceStatus.peakElec = peakElec = (byte) ((pureBytes[10] & 0x40) >> 6);//错峰节能
        deviceStatus.coolFan = coolFan = (byte) ((pureBytes[10] & 0x80) >> 7);

        Eleventhbyte = pureBytes[11];
        // 255 is placed first and stays only if decoding throws. The byte is read unsigned and
        // stored as (value - 50) / 2 °C: 0x5A = 90 gives 20.0, and 0x41 = 65 gives 7.5, reported
        // as 7.
        deviceStatus.indoor_temp = 0xFF;
        try {
            //有符号和无符号的转接
            Log.d("rawData", "byte[11] = " + (pureBytes[11] & 0xFF));
            indoor_temp = ((double) ((pureBytes[11] & 0xFF) - 50) / 2);
            deviceStatus.indoor_temp = (int) indoor_temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Twelfthbyte = pureBytes[12];
        deviceStatus.outdoor_temp = 0xFF;
        try {
            if (pureBytes[12] < 0) {
                pureBytes[12] += 256;
            }
            Log.d("rawData", "byte[12] = " + (pureBytes[12] & 0xFF));
            // Same offset-50, half-degree scale as the indoor reading, also truncated to int in
            // DeviceStatus.
            outdoor_temp = ((double) ((pureBytes[12] & 0xFF) - 50) / 2);
            deviceStatus.outdoor_temp = (int) outdoor_temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thirteenthbyte = pureBytes[13];
        // Of byte 13 only bit 5 is used.
        deviceStatus.dusFull = dusFull = (byte) ((Thirteenthbyte & 0x20) >> 5);//0是正常 1是尘满
        Fourteenthbyte = pureBytes[14];
        deviceStatus.pwmMode = pmvMode = (byte) (pureBytes[14] & 0x0f);
        deviceStatus.light = light = (byte) ((pureBytes[14] & 0x70) >> 4);

        Fifteenthbyte = pureBytes[15];
        deviceStatus.T1_dot = T1_dot = (byte) (pureBytes[15] & 0x0f);
        deviceStatus.T4_dot = T4_dot = (byte) ((pureBytes[15] & 0xf0) >> 4);
        Sixteenthbyte = pureBytes[16];
        deviceStatus.errInfo = pureBytes[16];
        Eighteenthbyte = pureBytes[18];
        // Five bits above 12 give 12 to 43 °C; for example 0x0C gives 24. This value is not
        // converted in the Fahrenheit branch.
        deviceStatus.setNewTemperature = setNewTemperature = (pureBytes[18] & 0x1f) + 12;
        Nineteenthbyte = pureBytes[19];
        // Bit 7 is dropped, so humidity ranges 0 to 127.
        deviceStatus.humidity = humidity = (byte) (pureBytes[19] & 0x7f);

        // Byte 21 is read only for a 24-byte payload (a 35-byte reply): bit 6 gives double_temp
        // and bit 7 Eight_Hot; every other length leaves both at 0.
        if (pureBytes.length == 22) {
            // A 22-byte payload has no byte 22, so no-wind feel is not reported.
            deviceStatus.double_temp = 0;
            deviceStatus.Eight_Hot = 0;
        } else if (pureBytes.length == 24) {
            try {
                Twentieth = pureBytes[20];
                Twenty_first = pureBytes[21];
                deviceStatus.double_temp = double_temp = (byte) ((Twenty_first & 0x40) >> 6);
                deviceStatus.Eight_Hot = Eight_Hot = (byte) (((Twenty_first & 0x80) == 0) ? 0 : 1);
            } catch (Exception e) {
                e.printStackTrace();
                deviceStatus.double_temp = 0;
                deviceStatus.Eight_Hot = 0;
            }
        } else {
            deviceStatus.double_temp = 0;
            deviceStatus.Eight_Hot = 0;
        }
        Log.d("rawData", "indoor  = " + deviceStatus.indoor_temp);
        // Fahrenheit branch: the room and set temperatures decoded above in Celsius are replaced
        // here, and setTemperature_dot picks .0 or .5 for the set point.
        if (tempUnit == 1) {
            int one;
            if (deviceStatus.setTemperature_dot == 0) {
                one = 0;
            } else {
                one = 5;
            }
            // The English locale keeps a dot as the decimal separator, so the text handed to
            // centigrade2Fahrenheit looks like 22.5 whatever the device locale is.
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
            decimalFormat.applyPattern("0.0");
            // Outside inRange the value is converted directly and truncated, for example 35.0 °C
            // gives 95; inside it goes through TemperatureUtil, whose string result must parse as
            // an int.
            if (!inRange(indoor_temp)) {
                deviceStatus.indoor_temp = (int) (indoor_temp * 1.8 + 32);
            } else {
                deviceStatus.indoor_temp = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit("" + decimalFormat.format(indoor_temp)));
            }

            if (!inRange(outdoor_temp)) {
                deviceStatus.outdoor_temp = (int) (outdoor_temp * 1.8 + 32);
            } else {
                deviceStatus.outdoor_temp = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit("" + decimalFormat.format(outdoor_temp)));
            }
            // The set point always goes through TemperatureUtil, as text such as 23.5 when the
            // half flag is set, whatever its range.
            deviceStatus.setTemperature = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(setTemperature + "." + one));
        }
        return deviceStatus;
    }

    /**
     * Returns the bit picked by a single-bit mask as 0 or 1 by mapping the mask to its shift; a
     * mask not listed keeps shift 0 and returns the masked value unshifted. Example: (0x2C, 0x08)
     * gives 1.
     */
    private byte getTargetBit(byte b, byte bit) {
        byte temp = (byte) 0;
        switch (bit) {
            case 0x40:
                temp = 6;
                break;
            case 0x20:
                temp = 5;
                break;
            case 0x10:
                temp = 4;
                break;
            case 8:
                temp = 3;
                break;
            case 4:
                temp = 2;
                break;
            case 2:
                temp = 1;
                break;
            case 1:
                temp = 0;
                break;
        }
        return (byte) ((b & bit) >> temp);
    }

    /**
     * True only strictly between 17 and 30 °C: 17.0 and 30.0 are out, 17.5 is in.
     */
    private boolean inRange(double value) {
        return !(value <= 17 || value >= 30);
    }

    @Override
    public void setDataBodyStatus(DeviceBean bean) {

    }

    @Override
    public byte[] toBytes() {
        return null;
    }
}
