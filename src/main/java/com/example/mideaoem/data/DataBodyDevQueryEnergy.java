/*
 * Encodes appliance settings into a byte body. setDataBodyStatus copies values from a DeviceStatus
 * into fields, and toBytes then packs them according to commandType. With 64, the fields are
 * normalized and bit-packed into the per-position byte fields; setBytes then copies them into a
 * 25-byte array with the sequence counter and a CRC, and addHead wraps it. With 65, the stored
 * query fields fill a 21-byte array that gets a CRC and then addPowerHead. toBytes both reads and
 * rewrites instance fields, so setDataBodyStatus should run first, and a later call can see values
 * changed by an earlier one.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;
import android.util.Log;

import com.branoro.util.TemperatureUtil;

/**
 * Builds either a control frame (commandType 64, 25-byte body) or a power-usage query frame
 * (commandType 65, 21-byte body); commandType is 65 unless a subclass such as DataBodyDevOld
 * passes 64.
 */
public class DataBodyDevQueryEnergy extends FactoryDataBody {
    /**
     * Staging fields for the packed output, in index order: Zerobyte goes to index 0 and
     * Twenty_first to index 21, whether copied by setBytes or written directly in the 65 branch.
     */
    byte Zerobyte, FirstByte,
            Secondbyte,
            Thirdbyte,
            Fourthbyte,
            Fifthbyte,
            Sixthbyte,
            Seventhbyte,
            Eighthbyte,
            Ninethbyte,
            Tenthbyte,
            Eleventhbyte,
            Twelfthbyte,
            Thirteenthbyte,
            Fourteenthbyte,
            Fifteenthbyte,
            Sixteenthbyte,
            Seventeenthbyte,
            Eighteenthbyte,
            Nineteenthbyte,
            Twentieth,
            Twenty_first;

    /**
     * Static, so one frame counter is shared by every instance. setBytes writes it to byte 23 and
     * then increments it. The 65 branch only advances it and skips 0x03, so after 0x02 it becomes
     * 0x04.
     */
    private static byte number = 0x04;   //帧序列号
    ////FirstByte
    byte controlSrc = 0x01, keyStatus = 0x01,
            imodeResume,
            childSleepMode, timerMode,
            test2;
    ////SecondByte**
    int setTemperature;
    /**
     * Half-degree flag placed in bit 4 of Secondbyte. It is set to 1 when the Fahrenheit
     * conversion yields a .5 value and reset to 0 on the Celsius path.
     */
    byte setTemperature_dot;
    byte mode;
    ////ThirdByte
    private byte powerUsage = 0x04;
    ////FourthByte**
    byte timer_on_minL,
            timer_on_minH,
            timer_on_hour;
    ////FifthByte**
    byte timer_off_minL,
            timer_off_minH,
            timer_off_hour;
    ////Tenthbyte
    byte nightLight,
            dusFull, cleanFanTime, tempUnit;

    byte setExpand, setExpand_dot, powerStatus,
            fanSpeed, timerEffe, timer_on, timer_off,
            leftRightFan, updownFan, alarmSleep,
            save, lowFerqFan, peakElec, cosySleep,
            powerSaver, eco, tubro, cleanUp,
            ptcButton, ptcAssis, dryClean, changeCosySleep,
            exchangeAir, wiseEye, naturalFan, pmvFunc_L,
            pmvFunc_H,  Eight_Hot, superFan, sleepFunc, double_temp, feelOwn, catchCold, keyBtn;
    int humidity;
    private byte commandType = 65;  //控制指令的类型
    private byte readCmd = 64;     //获取功耗
    private byte writeCmd = (byte) 128;
    private byte setCmd;     //设置用电器用电功率上限
    private byte clearCmd;
    private byte resetCmd;
    private byte addupCmd;
    private byte runmodeCmd;
    private byte setallusageCmd;
    private byte powerValue1;     //当前功率高字节
    private byte powerValue2;      //当前功率中间字节
    private byte powerValue3;      //当前功率低字节
    private byte time1;        //用电器累计上电时间高字节
    private byte timeLimit;       //用电器下电持续时间
    private byte time3;

    public DataBodyDevQueryEnergy() {
    }

    /**
     * Lets a subclass choose the frame type; the value is narrowed to a byte, and only 64 and 65
     * reach a builder branch in toBytes.
     */
    protected DataBodyDevQueryEnergy(int commandType) {
        this.commandType = (byte) commandType;
    }

    @Override
    public byte[] toBytes() {
        return toBytes(false);
    }

    public byte[] toBytes(boolean isReset){
        return toBytes(isReset,false);
    }
    /**
     * With isReset, this clears turbo, both swings, Eight_Hot, feelOwn, naturalFan, catchCold,
     * cosySleep and sleepFunc, and clears eco only when ecoClear is true. These writes go to the
     * fields, so they persist into later calls instead of affecting just this frame.
     */
    public byte[] toBytes(boolean isReset,boolean ecoClear) {
        Log.d("rawData", "217  eco = " + eco);

        if (isReset) {
            if (ecoClear)
                eco = 0;
            tubro = 0;
            leftRightFan = 0;
            updownFan = 0;
            Eight_Hot = 0;
            feelOwn = 0;
            naturalFan = 0;
            catchCold = 0;
            cosySleep = 0;
            sleepFunc = 0;
        }

        // Normalization before packing. When the unit is off, or in mode 5, eco and turbo go out
        // as 0; when the unit is off, both swing flags are also sent as 0.
        if (commandType == 64) {
            if (powerStatus == 0) {
                eco = 0;
                tubro = 0;
            }
            Log.d("rawData", "245  eco = " + eco);

            if (mode == 5) {//换季除湿
                eco = 0;
                tubro = 0;
            }
            // Fan speeds 102 and 101 are swapped by mode: in mode 3, 102 becomes 101; outside mode
            // 3, 101 becomes 102; other speeds pass through unchanged.
            if (mode == 3&&fanSpeed==102) {//etv模式去除自动风速
                fanSpeed=101;
            }
            if (mode != 3&&fanSpeed==101) {//etv关闭，回到正常档位
                fanSpeed=102;
            }
            if (powerStatus==0){
                eco=0;
                tubro=0;
                leftRightFan = 0;
                updownFan = 0;
            }


            ////0   0x40
            Zerobyte = (byte) 0x40;

            ////**1
            byte powerStatus_local = (byte) (powerStatus | 0x02);
            // Each flag is masked with its own bit position rather than shifted, so these fields
            // must already hold the bit in place (imodeResume as 0x04, not 1). powerStatus is ORed
            // in unmasked, and bits 0x02 and 0x40 are always set.
            byte imodeResume_local = (byte) (imodeResume & 0x04);
            byte childSleepMode_local = (byte) (childSleepMode & 0x08);
            byte timerMode_local = (byte) (timerMode & 0x10);
            byte test2_local = (byte) (test2 & 0x20);
            byte first = (byte) 0x40;
            FirstByte = (byte) (powerStatus_local | imodeResume_local
                    | childSleepMode_local | timerMode_local
                    | test2_local | first);
            ////2****
            Log.d("rawData", "275  eco = " + eco);
            // Cleared first so a value from a previous call is not resent. It ends up set only
            // when the final temperature is 13 to 16, to setTemperature minus 12; for example, 14
            // gives 2.
            Eighteenthbyte = 0x00;
            // Any value of 50 or more is taken as Fahrenheit and converted with TemperatureUtil; a
            // result containing .5 sets the half-degree flag. When the result has a decimal point,
            // only its first two characters are parsed as whole degrees. The result overwrites
            // setTemperature, so a second toBytes call starts from the converted value.
            if (setTemperature >= 50) {//如果功能的设置温度是华氏温度，处理
                String temp5 = TemperatureUtil.Fahrenheit2centigrade(setTemperature + ".0");
                if (temp5.contains(".5"))
                    setTemperature_dot = 0x01;
                setTemperature = Integer.valueOf(temp5.contains(".") ? temp5.substring(0, 2) : temp5);
                if (setTemperature <= 16 && setTemperature >= 13) {
                    Eighteenthbyte = (byte) (setTemperature - 12);
                }
            }
            Log.d("rawData", "288  eco = " + eco);
            int sentTemperature = setTemperature;
            // Celsius path: for 13 to 16, the low nibble of Secondbyte carries setTemperature &
            // 0x0F and Eighteenthbyte carries the extension. Other values are offset by 16, and
            // anything outside 1 to 14 is replaced by 1; for example, 24 gives 8, while 31 gives
            // 15 and falls back to 1.
            if (tempUnit == 0) { //摄氏度的情况，设置温度减去16
                if (setTemperature <= 16 && setTemperature >= 13) {
                    Eighteenthbyte = (byte) (setTemperature - 12);
                } else {
                    sentTemperature = setTemperature - 16;
                    if (sentTemperature < 1 || sentTemperature > 14) {
                        sentTemperature = 1;
                    }
                }
                setTemperature_dot = 0;
            } else if (setTemperature <= 16 && setTemperature >= 13) {

                // For other units, setTemperature goes out unchanged in the low nibble, with the
                // same 13 to 16 extension as the Celsius path.
                Eighteenthbyte = (byte) (setTemperature - 12);
            }
            Log.d("rawData", "310  eco = " + eco);
            // Packs mode into bits 5 to 7, the half-degree flag into bit 4 and the temperature
            // code into bits 0 to 3. For example, mode 2 at 24 in Celsius gives 0x40 | 0x08 =
            // 0x48.
            Secondbyte = (byte) ((mode << 5) & 0xe0 | (byte) sentTemperature
                    & 0x0F | (byte) ((setTemperature_dot << 4) & 0x10));
            ////3
            Thirdbyte = (byte) (Integer.parseInt(fanSpeed + "", 10) | ((timerEffe << 7) & 0x80));
            ////4
            Fourthbyte = (byte) ((timer_on << 7) & 0x80 | ((timer_on_hour << 2) & 0x7c)
                    | (timer_on_minH & 0x03));
            ////5
            Fifthbyte = (byte) ((timer_off << 7) & 0x80 | ((timer_off_hour << 2) & 0x7c)
                    | (timer_off_minH & 0x03));
            ////6
            Sixthbyte = (byte) ((timer_off_minL & 0x0F) | ((timer_on_minL << 4) & 0xf0));
            // A disabled timer has its byte replaced with 0x7F and its nibble in Sixthbyte
            // cleared, so leftover hour and minute values are not sent.
            if (((timer_on << 7) & 0x80) == 0x00) {
                Fourthbyte = (byte) 0x7F;    ////如果没有设置，设置成低电平
                Sixthbyte &= 0x0F;
            }
            if (((timer_off << 7) & 0x80) == 0x00) {
                Fifthbyte = (byte) 0x7F;
                Sixthbyte &= 0xf0;
            }
            // Bytes 7 to 10 follow. A swing flag counts as on for any nonzero value and sets both
            // bits of its pair (0x03 left-right, 0x0C up-down) over a fixed 0x30. The feature
            // flags are shifted and masked so only bit 0 of each field counts, except cosySleep,
            // which keeps two bits. Turbo is written twice: bit 5 of Eighthbyte and bit 1 of
            // Tenthbyte.
            Log.d("rawData", "317  eco = " + eco);
            ////7
            Seventhbyte = (byte) (0x30 | (leftRightFan == 0 ? 0x00 : 0x03)  ////只有左右的开关模式
                    | (updownFan == 0 ? 0x00 : 0x0c));  ////上下扫风的模式设置 只有开和关，最大的角度
            ////8
            Eighthbyte = (byte) (((cosySleep) & 0x03) | ((alarmSleep << 2) & 0x04)
                    | ((save << 3) & 0x08) | ((lowFerqFan << 4) & 0x10) | ((tubro << 5) & 0x20) | ((powerSaver << 6) & 0x40)
                    | ((feelOwn << 7) & 0x80));
            ////9
            Ninethbyte = (byte) ((wiseEye & 0x01) | ((exchangeAir << 1) & 0x02) | ((dryClean << 2) & 0x04)
                    | ((ptcAssis << 3) & 0x08) | ((ptcButton << 4) & 0x10) | ((cleanUp << 5) & 0x20)
                    | ((changeCosySleep << 6) & 0x40) | ((eco << 7) & 0x80));
            ////10
            Tenthbyte = (byte) ((sleepFunc & 0x01) | ((tubro << 1) & 0x02)
                    | ((tempUnit << 2) & 0x04) | ((catchCold << 3) & 0x08)
                    | ((nightLight << 4) & 0x10) | ((peakElec << 5) & 0x20)//夜灯
                    | ((dusFull << 6) & 0x40) | ((cleanFanTime << 7) & 0x80));//污垢提示
            Log.d("catchCold", "发送  " + catchCold);

            Log.d("ApplianceStatus", "Tenthbyte " + Tenthbyte + "   " + cleanFanTime);

            ////11
            Eleventhbyte = 0x00;
            ////12
            Twelfthbyte = 0x00;
            ////13
            Thirteenthbyte = 0x00;
            ////14
            Fourteenthbyte = 0x00;
            ////15
            Fifteenthbyte = (byte) ((naturalFan << 6) & 0x40);
            ////16
            Sixteenthbyte = 0x00;
            ////17
            Seventeenthbyte = 0x00;
            ////19
            Nineteenthbyte = (byte) (humidity & 0x7f);
            ////20
            Twentieth = 0x00;
            ////21
            Twenty_first = (byte) (((setExpand_dot & 0x01) | ((setExpand << 1) & 0x3E) | ((double_temp << 6) & 0x40) | ((Eight_Hot << 7) & 0x80)));

            updateProtocol(getProtocol());

            // The 25-byte control body: setBytes adds the 22 staged bytes, a zero, the sequence
            // number and a CRC, and addHead wraps the result.
            byte[] bytes = new byte[25];
            setBytes(bytes);
            return addHead(bytes);
        } else if (commandType == 65) {
            // Query body: indexes 0 to 2 are fixed, and index 3 is powerUsage | readCmd = 0x04 |
            // 0x40 = 0x44. The stored query and power fields fill 4 to 15, indexes 16 to 19 stay
            // zero, and index 20 takes the CRC.
            byte[] bytes = new byte[21];
            Zerobyte = 0x41;//查询耗电量使用0x41
            bytes[0] = Zerobyte;
            FirstByte = 0x21;
            bytes[1] = FirstByte;
            Secondbyte = 0x01;
            bytes[2] = Secondbyte;
            Thirdbyte = (byte) (powerUsage | readCmd);
            bytes[3] = Thirdbyte;
            Fourthbyte = setCmd;
            bytes[4] = Fourthbyte;
            Fifthbyte = clearCmd;
            bytes[5] = Fifthbyte;
            Sixthbyte = resetCmd;
            bytes[6] = Sixthbyte;
            Seventhbyte = addupCmd;
            bytes[7] = Seventhbyte;
            Eighthbyte = runmodeCmd;
            bytes[8] = Eighthbyte;
            Ninethbyte = setallusageCmd;
            bytes[9] = Ninethbyte;
            Tenthbyte = powerValue1;
            bytes[10] = Tenthbyte;
            Eleventhbyte = powerValue2;
            bytes[11] = Eleventhbyte;
            Twelfthbyte = powerValue3;
            bytes[12] = Twelfthbyte;
            Thirteenthbyte = time1;
            bytes[13] = Thirteenthbyte;
            Fourteenthbyte = timeLimit;
            bytes[14] = Fourteenthbyte;
            Fifteenthbyte = time3;
            bytes[15] = Fifteenthbyte;
            // The counter advances here but is not written into this body.
            number ++;
            if (number==0x03){
                number=0x04;
            }
            // getCRC is given length 20, covering the bytes before the CRC slot.
            bytes[20] = (byte) getCRC(bytes, bytes.length - 1);
            return addPowerHead(bytes, (byte) 0xAC, (byte) 0x01, (byte) 0x03);
        }
        // Any commandType other than 64 or 65 yields null, so callers must handle a missing frame.
        return null;
    }

    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }

    /**
     * Expects the 25-byte array from toBytes. Byte 22 is always zero and byte 23 takes the shared
     * counter before it increments. The CRC over the first 24 bytes is computed on a copy and
     * stored at index 24.
     */
    private void setBytes(byte[] bytes) {
        bytes[0] = Zerobyte;
        bytes[1] = FirstByte;
        bytes[2] = Secondbyte;
        bytes[3] = Thirdbyte;
        bytes[4] = Fourthbyte;
        bytes[5] = Fifthbyte;
        bytes[6] = Sixthbyte;
        bytes[7] = Seventhbyte;
        bytes[8] = Eighthbyte;
        bytes[9] = Ninethbyte;
        bytes[10] = Tenthbyte;
        bytes[11] = Eleventhbyte;
        bytes[12] = Twelfthbyte;
        bytes[13] = Thirteenthbyte;
        bytes[14] = Fourteenthbyte;
        bytes[15] = Fifteenthbyte;
        bytes[16] = Sixteenthbyte;
        bytes[17] = Seventeenthbyte;
        bytes[18] = Eighteenthbyte;
        bytes[19] = Nineteenthbyte;
        bytes[20] = Twentieth;
        bytes[21] = Twenty_first;
        bytes[22] = 0x00;
        bytes[23] = number++;
        bytes[24] = (byte) getCRC(bytes.clone(), bytes.length - 1);
        Log.d("CRC8", "25 个bytes " + printHexString(bytes) + "CRC8 = " + printHexString(bytes[24]));
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(BaseDevice baseDevice) {
        // Only a DeviceStatus is copied; any other BaseDevice leaves every field as it was. Timer
        // minutes are split into a /15 quotient and a %15 remainder for packing. setExpand,
        // setExpand_dot and double_temp are not copied here, so they keep their previous values.
        if (baseDevice instanceof DeviceStatus) {
            DeviceStatus deviceStatus = (DeviceStatus) baseDevice;
            this.powerStatus = deviceStatus.powerStatus;
            this.mode = deviceStatus.mode;
            this.setTemperature = deviceStatus.setTemperature;
            this.fanSpeed = deviceStatus.fanSpeed;
            this.humidity = deviceStatus.humidity;
            ////定时部分的数据设置 6个字节
            this.timer_off = deviceStatus.timer_off;
            this.timer_off_hour = deviceStatus.timer_off_hour;
            this.timer_off_minH = (byte) (deviceStatus.timer_off_min / 15);
            this.timer_off_minL = (byte) (deviceStatus.timer_off_min % 15);
            this.timer_on = deviceStatus.timer_on;
            this.timer_on_hour = deviceStatus.timer_on_hour;
            this.timer_on_minH = (byte) (deviceStatus.timer_on_min / 15);
            this.timer_on_minL = (byte) (deviceStatus.timer_on_min % 15);
            this.feelOwn = deviceStatus.feelOwn;
            this.powerSaver = deviceStatus.powerSaver;
            this.tubro = deviceStatus.turbo;
            this.lowFerqFan = deviceStatus.lowFerqFan;
            this.save = deviceStatus.save;
            this.alarmSleep = deviceStatus.alarmSleep;
            this.cosySleep = deviceStatus.cosySleep;
            this.eco = deviceStatus.eco;
            this.cleanUp = deviceStatus.cleanUp;
            this.ptcButton = deviceStatus.ptcButton;
            this.ptcAssis = deviceStatus.ptcAssis;
            this.dryClean = deviceStatus.dryClean;
            this.exchangeAir = deviceStatus.exchangeAir;
            this.wiseEye = deviceStatus.wiseEye;
            this.sleepFunc = deviceStatus.sleepFunc;
            this.catchCold = deviceStatus.catchCold;
            Log.d("catchCold", "设置  " + catchCold + "     " + deviceStatus.catchCold);
            this.nightLight = deviceStatus.nightLight;
            this.peakElec = deviceStatus.peakElec;

            this.naturalFan = deviceStatus.naturalFan;
            this.pmvFunc_H = deviceStatus.pmvFunc_H;
            this.pmvFunc_L = deviceStatus.pmvFunc_L;
            this.leftRightFan = deviceStatus.leftRightFan;
            this.updownFan = deviceStatus.updownFan;
            this.superFan = deviceStatus.superFan;
            this.cleanFanTime = deviceStatus.cleanFanTime;
            this.tempUnit = deviceStatus.tempUnit;
            this.Eight_Hot = deviceStatus.Eight_Hot;
            this.setCmd = deviceStatus.setCmd;
            this.clearCmd = deviceStatus.clearCmd;     //清除累计用电时间
            this.resetCmd = deviceStatus.resetCmd;      //恢复出厂设置
            this.addupCmd = deviceStatus.addupCmd;      //设置累计用电时间上限
            this.runmodeCmd = deviceStatus.runmodeCmd;    //查询用电器当前模式
            this.setallusageCmd = deviceStatus.setallusageCmd;     //设置用电器允许使用的最高功率
            this.powerValue1 = deviceStatus.powerValue1;
            this.powerValue2 = deviceStatus.powerValue2;
            this.powerValue3 = deviceStatus.powerValue3;
            this.time1 = deviceStatus.time1;
            this.timeLimit = deviceStatus.timeLimit;
            this.time3=deviceStatus.time3;
        }
    }
}
