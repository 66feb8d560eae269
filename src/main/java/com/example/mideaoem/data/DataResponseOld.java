/*
 * Decodes a device status frame held in a byte array into a new DeviceStatus: protocol version,
 * power and mode flags, set temperature, fan speed bucket, on/off timers, swing flags, feature
 * bits, indoor and outdoor temperatures with their tenths digits, error code, humidity and, for
 * longer frames, extra flag bytes. toObject does all the work in a single pass over fixed offsets.
 * Each value is written both to a field of this object and to the DeviceStatus it returns, so
 * later steps (tenths adjustment, Fahrenheit conversion) read the fields set earlier in the same
 * call. When the unit bit is set, the Celsius results are converted to Fahrenheit as the last
 * step.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;
import android.util.Log;

import com.branoro.util.TemperatureUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * toObject is the override that reads data, and it leaves each decoded value in this instance's
 * fields, so those fields describe the last body passed in.
 */
public class DataResponseOld  extends FactoryDataBody {

    /**
     * Raw copies of body bytes taken in toObject; the ordinal in a name is not a fixed offset,
     * e.g. Zerobyte is body[10] while Nineteenthbyte is body[29].
     */
    byte versionNum, Zerobyte, FirstByte, Secondbyte, Thirdbyte, Fourthbyte, Fifthbyte,
            Sixthbyte, Seventhbyte, Eighthbyte, Ninethbyte, Tenthbyte, Eleventhbyte
            , Twelfthbyte, Thirteenthbyte, Fourteenthbyte, Fifteenthbyte, Sixteenthbyte, Seventeenthbyte,
            Eighteenthbyte, Nineteenthbyte, Twentieth, Twenty_first, ThirdtyTwo, ThirdtyThree;
    byte powerStatus;
    byte imodeResume;
    byte timerMode;
    boolean timerEffe;
    byte test2;
    byte errMark;
    byte mode;
    byte timer_on_hour, timer_on_min, timer_on;
    byte timer_off_hour, timer_off_min, timer_off;
    byte cosySleep;
    byte peakElec;
    byte fanSpeed;
    byte childSleep;
    byte pmvMode;
    byte save;
    byte light;
    byte lowFerqFan;
    byte catchCold, superFan;
    byte feelOwn;
    byte selfFeelOwn;
    byte naturalFan;
    byte dryClean;
    byte slefCosySleep;
    byte cleanUp;
    byte sleepFunc, tubro;
    byte tempUnit;
    byte exchangeAir, nightLight, coolFan, dusFull;
    byte ptcAssis, eco;
    /**
     * Celsius values after decoding; unlike the DeviceStatus copy of outdoor_temp, these keep the
     * half degree and any tenths digit.
     */
    double indoor_temp, outdoor_temp;
    int setTemperature;
    byte setTemperature_dot;
    byte T1_dot;
    byte T4_dot;
    byte timer_on_in_min, timer_off_in_min;
    byte double_temp, Eight_Hot;

    int expand_temp;
    byte setExpand, setExpand_dot;
    byte childSleepMode;

    public DataResponseOld() {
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
    public Object toObject(byte[] body) {
        DeviceStatus deviceStatus = new DeviceStatus();
        // A null body yields a fresh default DeviceStatus. Otherwise offsets up to 29 are read
        // outside any try block, so the body must be at least 30 bytes long.
        if (body == null) {
            return new DeviceStatus();
        }


        this.versionNum = body[8];
        deviceStatus.protocol = (byte) this.versionNum;

        this.Zerobyte = body[10];

        this.FirstByte = body[11];
        // Each flag below is one bit of body[11], masked and shifted down to 0 or 1.
        this.powerStatus = (byte) (body[11] & 1);
        deviceStatus.powerStatus = this.powerStatus;

        this.imodeResume = (byte) ((body[11] & 0x04) >> 2);
        deviceStatus.imodeResume = this.imodeResume;
        this.timerMode = (byte) ((body[11] & 0x10) >> 4);
        deviceStatus.timerMode = (byte) this.timerMode;
        this.test2 = (byte) ((body[11] & 0x20) >> 5);
        deviceStatus.test2 = this.test2;
        this.errMark = (byte) ((body[11] & 0x80) >> 7);
        deviceStatus.errMark = (byte) this.errMark;

        this.Secondbyte = body[12];
        // Low nibble plus 16, e.g. body[12] = 0x48 gives 8 + 16 = 24 and mode (0x40 >> 5) = 2. The
        // dot value comes out as 0 or 8, and only its zero or non-zero state is tested later.
        this.setTemperature = ((body[12] & 0x0f) + 16);
        this.setTemperature_dot = (byte) ((body[12] & 0x10) >> 1);
        deviceStatus.setTemperature = this.setTemperature;
        deviceStatus.setTemperature_dot = this.setTemperature_dot;
        this.mode = (byte) ((body[12] & 0xe0) >> 5);
        deviceStatus.mode = (byte) this.mode;

        this.Thirdbyte = body[13];
        this.fanSpeed = (byte) (body[13] & 0x7f);
        deviceStatus.fanSpeed = (byte) this.fanSpeed;
        // Buckets the 7-bit speed: 0..40 gives 40, 41..78 gives 60, 79..99 gives 80, and 101 or
        // 102 gives 102. Raw 100 and 103..127 pass through unchanged.
        if (this.fanSpeed < 41) {
            deviceStatus.fanSpeed = (byte) 40;
        } else if (this.fanSpeed < 79) {
            deviceStatus.fanSpeed = (byte) 60;
        } else if (this.fanSpeed < 100) {
            deviceStatus.fanSpeed = (byte) 80;

        } else if (this.fanSpeed == (byte) 101 || this.fanSpeed == (byte) 102) {
            deviceStatus.fanSpeed = (byte) 102;

        }

        this.Fourthbyte = body[14];
        // Bit 7 enables the timer, bits 2..6 are hours (0..31), and minutes are the low two bits
        // times 15 plus a nibble of body[16]. For example, body[14] = 0x8D and body[16] = 0x52
        // give on = 1, hour 3, and minutes 1 * 15 + 5 = 20.
        this.timer_on_hour = (byte) ((body[14] & 0x7c) >> 2);
        this.timer_on = (byte) ((body[14] & 0x80) >> 7);
        deviceStatus.timer_on_hour = this.timer_on_hour;
        deviceStatus.timer_on_min = (byte) ((body[14] & 0x03) * 15 + (((body[16] & 0xf0) >> 4)));
        deviceStatus.timer_on = this.timer_on;
        this.Fifthbyte = body[15];
        this.timer_off_hour = (byte) ((body[15] & 0x7c) >> 2);
        this.timer_off = (byte) ((body[15] & 0x80) >> 7);
        deviceStatus.timer_off_hour = this.timer_off_hour;
        // The off timer takes its extra minutes from the low nibble of body[16], while the on
        // timer uses the high nibble.
        deviceStatus.timer_off_min = (byte) (((body[15] & 0x03)) * 15 + ((body[16] & 0xf)));
        deviceStatus.timer_off = this.timer_off;

        // A disabled timer reports 0:00 regardless of its hour and minute bits.
        if (this.timer_off == 0) {
            deviceStatus.timer_off_min = 0;
            deviceStatus.timer_off_hour = 0;
        }
        if (this.timer_on == 0) {
            deviceStatus.timer_on_min = 0;
            deviceStatus.timer_on_hour = 0;
        }
        this.Seventhbyte = body[17];
        // Each swing flag is 1 if either of its two bits is set.
        deviceStatus.updownFan = (byte) (((body[17] & 0x0c) != 0) ? 1 : 0);
        deviceStatus.leftRightFan = (byte) (((body[17] & 0x03) != 0) ? 1 : 0);

        this.Eighthbyte = body[18];
        this.cosySleep = (byte) (body[18] & 0x03);
        deviceStatus.cosySleep = (byte) this.cosySleep;
        this.save = (byte) ((body[18] & 0x08) >> 3);
        deviceStatus.save = (byte) this.save;
        this.lowFerqFan = (byte) ((body[18] & 0x10) >> 4);
        deviceStatus.lowFerqFan = this.lowFerqFan;
        this.superFan = (byte) (((body[18] & 0x20) >> 5));
        // Turbo can come from this bit or from bit 0x02 of body[20]; that second bit is read only
        // when this one is 0, so the result is their OR.
        deviceStatus.turbo = this.superFan;
        this.feelOwn = (byte) ((body[18] & 0x80) >> 7);
        deviceStatus.feelOwn = (byte) this.feelOwn;

        this.Ninethbyte = body[19];
        this.childSleep = (byte) (body[19] & 0x01);
        deviceStatus.childSleepMode = (byte) this.childSleep;
        this.naturalFan = (byte) ((body[19] & 0x02) >> 1);
        deviceStatus.naturalFan = this.naturalFan;
        this.dryClean = (byte) ((body[19] & 0x04) >> 2);
        deviceStatus.dryClean = (byte) this.dryClean;
        this.ptcAssis = (byte) ((body[19] & 0x08) >> 3);
        deviceStatus.ptcAssis = (byte) this.ptcAssis;
        this.eco = (byte) ((body[19] & 0x10) >> 4);
        deviceStatus.eco = (byte) this.eco;
        this.cleanUp = (byte) ((body[19] & 0x20) >> 5);
        deviceStatus.cleanUp = (byte) this.cleanUp;
        this.slefCosySleep = (byte) ((body[19] & 0x40) >> 6);
        // deviceStatus.sleepFunc is assigned again from body[20] bit 0, and that later value is
        // the one returned.
        deviceStatus.sleepFunc = (byte) this.slefCosySleep;
        this.selfFeelOwn = (byte) ((body[19] & 0x80) >> 7);
        deviceStatus.selfFeelOwn = (byte) this.selfFeelOwn;

        this.Tenthbyte = body[20];
        this.sleepFunc = (byte) (body[20] & 0x01);
        deviceStatus.sleepFunc = (byte) this.sleepFunc;
        if (deviceStatus.turbo == 0) {
            this.tubro = (byte) ((body[20] & 0x02) >> 1);
            deviceStatus.turbo = (byte) this.tubro;
        }

        this.tempUnit = (byte) ((body[20] & 0x04) >> 2);
        deviceStatus.tempUnit = (byte) this.tempUnit;
        this.exchangeAir = (byte) ((body[20] & 0x08) >> 3);
        deviceStatus.exchangeAir = (byte) this.exchangeAir;
        this.nightLight = (byte) ((body[20] & 0x10) >> 4);
        deviceStatus.nightLight = (byte) this.nightLight;
        this.catchCold = (byte) ((body[20] & 0x20) >> 5);
        deviceStatus.catchCold = this.catchCold;
        Log.d("catchCold", "收到  " + deviceStatus.catchCold);
        this.peakElec = (byte) ((body[20] & 0x40) >> 6);
        deviceStatus.peakElec = this.peakElec;
        this.coolFan = (byte) ((body[20] & 0x80) >> 7);
        deviceStatus.coolFan = (byte) this.coolFan;
        this.Eleventhbyte = body[21];
        // raw temperature value is (celsius * 2) + 50
        try {
            // 255 stays in the status if the decode below throws. A raw 100 decodes as 100 / 2 -
            // 25 = 25.0, and raw 0 decodes as -25.0.
            deviceStatus.indoor_temp = 255;
            Log.d("rawData", "byte[11] = " + (body[21] & 0xff));
            this.indoor_temp = (double) (body[21] & 0xff) / 2.0 - 25.0;
            deviceStatus.indoor_temp = this.indoor_temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.Twelfthbyte = body[22];
        try {
            deviceStatus.outdoor_temp = 255;
            if (body[22] < 0) {
                body[22] = (byte) (body[22] + 256);
            }
            Log.d("rawData", "byte[12] = " + (body[22] & 0xff));
            this.outdoor_temp = (double) (body[22] & 0xff) / 2.0 - 25;
            // The int cast drops the half degree in the status while the field keeps it, e.g. raw
            // 101 gives field 25.5 and status 25. The tenths step below may overwrite the status
            // with the fractional value.
            deviceStatus.outdoor_temp = (int) this.outdoor_temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.Thirteenthbyte = body[23];
        // A signed value of 1..4 replaces the set temperature from body[12] with that value plus
        // 12, e.g. 3 gives 15. Values of 0 or below, or 5 and above, leave it as it was.
        if (this.Thirteenthbyte <= 4 && this.Thirteenthbyte > 0) {
            this.setTemperature = ((body[23] & 0x0f) + 12);
            deviceStatus.setTemperature = this.setTemperature;
        }
        this.dusFull = (byte) ((body[23] & 0x20) >> 5);
        deviceStatus.dusFull = (byte) this.dusFull;
        this.Fourteenthbyte = body[24];
        this.pmvMode = (byte) (body[24] & 0x0f);
        deviceStatus.pwmMode = this.pmvMode;
        this.light = (byte) ((body[24] & 0x70) >> 4);
        deviceStatus.light = this.light;
        this.Fifteenthbyte = body[25];
        // The low nibble is the indoor tenths digit and the high nibble is the outdoor tenths
        // digit, each 0..15.
        this.T1_dot = (byte) (body[25] & 0x0f);
        this.T4_dot = (byte) ((body[25] & 0xf0) >> 4);

        deviceStatus.T1_dot = this.T1_dot;
        deviceStatus.T4_dot = this.T4_dot;
        // In Celsius, a non-zero tenths digit replaces the fractional part, keeping the sign: 25.5
        // with digit 3 gives 25 + 0.3, and -3.5 gives -3 - 0.3. The tenth is computed in float, so
        // the double carries float rounding. Otherwise a digit of 5 or more snaps the value to .5,
        // e.g. 25.0 with digit 7 gives 25.5, and digits 1..4 change nothing.
        if (this.tempUnit == 0 && this.T1_dot > 0) {
            if (this.indoor_temp >= 0) {
                this.indoor_temp = (int) this.indoor_temp + (float) this.T1_dot / 10;
            } else {

                this.indoor_temp = (int) this.indoor_temp - (float) this.T1_dot / 10;
            }
            deviceStatus.indoor_temp = this.indoor_temp;
        } else if (this.T1_dot >= 5) {
            if (this.indoor_temp >= 0) {
                this.indoor_temp = (int) this.indoor_temp + 0.5;
            } else {
                this.indoor_temp = (int) this.indoor_temp - 0.5;
            }
            deviceStatus.indoor_temp = this.indoor_temp;

        }
        // Same rule for outdoor. When neither branch runs, the status keeps the truncated integer
        // from above.
        if (this.tempUnit == 0 && this.T4_dot > 0) {
            if (this.outdoor_temp >= 0) {
                this.outdoor_temp = (int) this.outdoor_temp + (float) this.T4_dot / 10;
            } else {
                this.outdoor_temp = (int) this.outdoor_temp - (float) this.T4_dot / 10;
            }
            deviceStatus.outdoor_temp = this.outdoor_temp;

        } else if (this.T4_dot >= 5) {
            if (this.outdoor_temp >= 0) {
                this.outdoor_temp = (int) this.outdoor_temp + 0.5;
            } else {
                this.outdoor_temp = (int) this.outdoor_temp - 0.5;
            }
            deviceStatus.outdoor_temp = this.outdoor_temp;

        }
        this.Sixteenthbyte = body[26];
        // The error code and humidity are copied as signed bytes without scaling.
        deviceStatus.errInfo = body[26];
        this.Nineteenthbyte = body[29];
        deviceStatus.humidity = body[29];
        Log.d("rawData", "bytesLength  = " + body.length);
        try {

            // Frames of 35 bytes or more carry body[30] and body[31]. Eight_Hot is 1 exactly when
            // body[31] has bit 7 set, because the sign-extended int then has bits outside 0x7F.
            if (body.length > 34) {
                this.Twentieth = body[30];
                this.Twenty_first = body[31];
                this.double_temp = (byte) ((body[31] & 0x40) >> 6);
                this.Eight_Hot = (byte) (((body[31] & ~0x7F) == 0) ? 0 : 1);

                deviceStatus.double_temp = this.double_temp;
                deviceStatus.Eight_Hot = this.Eight_Hot;
                // From 36 bytes on, the low nibble of body[33] selects three power flags. The
                // values 0 and 1 behave alike, and values 6..15 leave the flags as DeviceStatus
                // already holds them.
                if (body.length >= 36) {
                    int powerCalfactor = (int) (body[33] & 0x0f);
                    switch (powerCalfactor) {
                        case 0:
                        case 1: {
                            deviceStatus.powerCal = false;
                            deviceStatus.powerCalSetting = false;
                            deviceStatus.powerCalBCD = true;
                            break;
                        }
                        case 2: {
                            deviceStatus.powerCal = true;
                            deviceStatus.powerCalSetting = false;
                            deviceStatus.powerCalBCD = true;
                            break;
                        }
                        case 3: {
                            deviceStatus.powerCal = true;
                            deviceStatus.powerCalSetting = true;
                            deviceStatus.powerCalBCD = true;
                            break;
                        }
                        case 4: {
                            deviceStatus.powerCal = true;
                            deviceStatus.powerCalSetting = false;
                            deviceStatus.powerCalBCD = false;
                            break;
                        }
                        case 5: {
                            deviceStatus.powerCal = true;
                            deviceStatus.powerCalSetting = true;
                            deviceStatus.powerCalBCD = false;
                            break;
                        }
                    }
                }
            } else {
                // Shorter frames, or a failure while reading the tail, report both flags as 0.
                deviceStatus.double_temp = 0;
                deviceStatus.Eight_Hot = 0;
            }
        } catch (Exception e) {
            deviceStatus.double_temp = 0;
            deviceStatus.Eight_Hot = 0;
            e.printStackTrace();
        }

        Log.d("rawData", "indoor  = " + deviceStatus.indoor_temp);
        if (this.tempUnit == 1) {
            // The set temperature is rebuilt as text with a .0 or .5 suffix, e.g. 24 with a
            // non-zero dot gives "24.5".
            int setTemperatureBit = this.setTemperature_dot == 0 ? 0 : 5;

            // Locale.ENGLISH with pattern 0.0 always formats with a dot and one decimal, e.g. 25.3
            // becomes "25.3", whatever the device locale.
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
            decimalFormat.applyPattern("0.0");

            // This reads the field after the tenths step, not the status value. If parsing fails,
            // the status keeps its Celsius number.
            if (inRange(this.indoor_temp)) {
                try {
                    deviceStatus.indoor_temp = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(decimalFormat.format(this.indoor_temp)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (isSpecialValue(this.indoor_temp)) {
                deviceStatus.indoor_temp = (int) ((this.indoor_temp * 1.8) + 32);
            } else {
                deviceStatus.indoor_temp = (int) (new BigDecimal((this.indoor_temp * 1.8) + 32).setScale(0, BigDecimal.ROUND_HALF_UP)).floatValue();
            }

            if (inRange(this.outdoor_temp)) {
                try {
                    deviceStatus.outdoor_temp = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(decimalFormat.format(this.outdoor_temp)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (isSpecialValue(this.outdoor_temp)) {
                deviceStatus.outdoor_temp = (int) ((this.outdoor_temp * 1.8) + 32);
            } else {
                deviceStatus.outdoor_temp = (int) (new BigDecimal((this.outdoor_temp * 1.8) + 32).setScale(0, BigDecimal.ROUND_HALF_UP)).floatValue();
            }

            try {
                deviceStatus.setTemperature = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(setTemperature + "." + setTemperatureBit));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return deviceStatus;
    }

    @Override
    public void setDataBodyStatus(BaseDevice baseDevice) {

    }

    /**
     * Extracts the bit selected by a one-bit mask as 0 or 1, e.g. target 0x24 with mask 0x04 gives
     * (0x04 >> 2) = 1. A mask matching none of the compared values uses shift 0.
     */
    private byte getTargetBit(byte target, byte bit) {
        byte bit_ = 0;
        if (bit == 0x02) {
            bit_ = 1;
        } else if (bit == 0x04) {
            bit_ = 2;
        } else if (bit == 0x08) {
            bit_ = 3;
        } else if (bit == 0x10) {
            bit_ = 4;
        } else if (bit == 0x20) {
            bit_ = 5;
        } else if (bit == 0x40) {
            bit_ = 6;
        } else if (bit == 0x80) {
            bit_ = 7;
        } else {
            bit_ = 0;
        }
        return (byte) (((byte) (target & bit)) >> bit_);
    }

    /**
     * True only strictly between 17 and 30, so 17.0 and 30.0 take the other conversion paths.
     */
    private boolean inRange(double temp) {
        if (temp <= 17 || temp >= 30) {
            return false;
        }
        return true;
    }

    /**
     * Exact matches on halves, plus the band 15.5..17.5. Since inRange already claims values above
     * 17, only 15.5..17.0 of that band reach this check from toObject.
     */
    private static boolean isSpecialValue(double temp) {
        return temp == 2.5 ||
                temp == 7.5 ||
                temp == 12.5 ||
                (temp >= 15.5 && temp <= 17.5) ||
                temp == 32.5 ||
                temp == 37.5 ||
                temp == 42.5 ||
                temp == 47.5;
    }

}
