/*
 * Holds the capability set of an air conditioner, and builds and parses the B5 capability query.
 * toBytes produces the four-byte query. getDeviceBean takes the reply, skips a ten-byte prefix,
 * walks a list of ID/length/data items and hands each item to setFuncEnable, which writes flags,
 * the unit type and temperature limits onto a fresh instance. Fields keep their declared defaults
 * until a reply item overrides them. Preset methods such as toOnlyCool or everythingEnable
 * overwrite groups of flags directly, and setNewCmdB5 merges a newer result into an older one by
 * only ever turning flags on.
 */
package com.branoro.bean.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 空调B5能力查询命令
 */
public class CmdB5 extends DeviceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Unit type read from function ID 0x14 and compared against the four constants below. It stays
     * 0, the same as COLD_AC, when the reply has no such item, and getDeviceType returns it.
     */
    public int hotcold;
    /**
     * Values of item 0x14. setFuncEnable handles COLD_HOT_AC, HOT_AC and COLD_AC_SUB by name, and
     * sends COLD_AC and any other value through its final else: cooling with auto and dry but no
     * heating.
     */
    public static final int COLD_AC = 0x00;
    public static final int COLD_HOT_AC = 0x01;
    public static final int HOT_AC = 0x02;
    public static final int COLD_AC_SUB = 0x03;

    /**
     * setFuncEnable never writes these private flags (power through outdoor_temperature); only the
     * preset methods and setNewCmdB5 change them.
     */
    private boolean power = true;
    private boolean mode = true;
    private boolean temperature = true;
    private boolean windSpeed = true;
    private boolean airCheck = false;
    private boolean indoor_temperature = false;
    private boolean turbo = false;// 强劲
    private boolean outdoor_temperature = false;
    /**
     * updownFan and leftrightFan are both written by item 0x15, whose values 0 to 3 map to the
     * four on/off combinations. Any other value leaves them as they were, which on a fresh
     * instance means up-down off and left-right on.
     */
    public boolean updownFan = false;
    public boolean unitChangeable = false;// 支持摄氏度与华氏度改变
    public boolean eco = false;
    public boolean special_eco = false;
    public boolean leftrightFan = true;
    public boolean eightHot = false;
    public boolean cool = true;
    public boolean hot = true;
    public boolean dry = true;
    public boolean auto = true;
    public boolean wind = true;
    public boolean mutilTemp = true;// 多段温度
    /**
     * powerCal, powerCalSetting and powerCalBCD are set together as one group by item 0x16. A
     * value outside 0 to 5 leaves all three at these defaults.
     */
    public boolean powerCal = false;// 电量计算
    public boolean powerCalSetting = false;// 功率电量设置
    public boolean powerCalBCD = true;// 电量计算 BCD 码 开关
    public boolean selfcheck = true;// 自检开关
    /**
     * nestCheck and nestNeedChange are set as a pair by item 0x17, where 1 and 2 both mean check
     * without change, 3 means change only and 4 means both.
     */
    public boolean nestCheck = true;
    public boolean nestNeedChange = true;
    private boolean dishui = false;
    public boolean dianfure = false;
    /**
     * Both flags come from item 0x1A. With no such item, a fresh instance has strong cooling on
     * and strong heating off.
     */
    public boolean strongCool = true;
    public boolean strongHot = false;
    /**
     * hasNoWindFeel comes from ID 0x00/0x18 and accepts any nonzero value. hasNoWindSpeed comes
     * from ID 0x02/0x10 and is true only for 1.
     */
    public boolean hasNoWindFeel = false;
    public boolean hasNoWindSpeed = false;
    /**
     * Set as a pair by item 0x22: 0 means neither mode, 1 automatic only, 2 both and 3 manual
     * only.
     */
    public boolean hasAutoClearHumidity = false;
    public boolean hasHandClearHumidity = false;

    /**
     * Per-mode temperature limits in whole degrees, lower 17 and upper 30 unless item 0x25
     * supplies at least six bytes.
     */
    public int cool_adjust_up_temp = 30;
    public int cool_adjust_down_temp = 17;

    public int auto_adjust_up_temp = 30;
    public int auto_adjust_down_temp = 17;

    public int hot_adjust_up_temp = 30;
    public int hot_adjust_down_temp = 17;
    /**
     * Written only by item 0x25, from its seventh byte when present.
     */
    public boolean isHavePoint = false;

    /**
     * Last byte of the reply after the ten-byte prefix, stored whether or not the items parse. It
     * stays 0 for replies of ten bytes or fewer.
     */
    public byte zNum = (byte) 0;

    /**
     * Functions of the newer units. Blowing (0x32) and avoiding (0x33) people are read from the
     * reply; the others stay off until a reply names them.
     */
    public boolean hasBlowingPeople = false;
    public boolean hasAvoidPeople = false;
    public boolean hasBreeze = false;
    public boolean hasBreezeOption = false;
    public boolean hasSelfClean = false;
    public boolean hasOneKeyNoWindOnMe = false;
    public boolean hasBuzzer = false;
    public boolean hasSmartEye = false;
    public boolean hasIndoorHumidity = false;
    public boolean hasVerticalWind = false;
    public boolean hasHorizontalWind = false;
    public boolean hasJetCool = false;
    public boolean hasGear = false;
    public boolean isTwins = false;
    public boolean isFourDirection = false;
    public boolean cascadeEnable = false;
    public boolean atwHeat = false;
    public boolean atwDhw = false;
    public int lightType;
    /**
     * The kind of fan speed control (0x10), as the fan speed screen reads it; 1 is stepless.
     */
    public int hasWindSpeed;

    /**
     * The reply the functions were read from, as hex.
     */
    private String b5HexStringRecord = "";

    public String getB5HexStringRecord() {
        return b5HexStringRecord;
    }

    /**
     * Merges newCmdB5 into preCmdB5 and returns preCmdB5, ignoring this instance. hotcold is
     * copied whenever it differs, but each listed flag is only raised: false in preCmdB5 and true
     * in newCmdB5 becomes true, and true never turns back to false. For example, if preCmdB5.cool
     * is true and newCmdB5.cool is false, cool stays true. Fields left out here, such as
     * strongCool, special_eco or the has* flags, keep preCmdB5's values.
     */
    public CmdB5 setNewCmdB5(final CmdB5 preCmdB5, final CmdB5 newCmdB5) {
        if (preCmdB5.hotcold != newCmdB5.hotcold) {
            preCmdB5.hotcold = newCmdB5.hotcold;
        }
        if (!preCmdB5.hot && newCmdB5.hot) {
            preCmdB5.hot = newCmdB5.hot;
        }
        if (!preCmdB5.eightHot && newCmdB5.eightHot) {
            preCmdB5.eightHot = newCmdB5.eightHot;
        }
        if (!preCmdB5.power && newCmdB5.power) {
            preCmdB5.power = newCmdB5.power;
        }
        if (!preCmdB5.mode && newCmdB5.mode) {
            preCmdB5.mode = newCmdB5.mode;
        }
        if (!preCmdB5.temperature && newCmdB5.temperature) {
            preCmdB5.temperature = newCmdB5.temperature;
        }
        if (!preCmdB5.windSpeed && newCmdB5.windSpeed) {
            preCmdB5.windSpeed = newCmdB5.windSpeed;
        }
        if (!preCmdB5.airCheck && newCmdB5.airCheck) {
            preCmdB5.airCheck = newCmdB5.airCheck;
        }
        if (!preCmdB5.unitChangeable && newCmdB5.unitChangeable) {
            preCmdB5.unitChangeable = newCmdB5.unitChangeable;
        }
        if (!preCmdB5.eco && newCmdB5.eco) {
            preCmdB5.eco = newCmdB5.eco;
        }
        if (!preCmdB5.indoor_temperature && newCmdB5.indoor_temperature) {
            preCmdB5.indoor_temperature = newCmdB5.indoor_temperature;
        }
        if (!preCmdB5.outdoor_temperature && newCmdB5.outdoor_temperature) {
            preCmdB5.outdoor_temperature = newCmdB5.outdoor_temperature;
        }
        if (!preCmdB5.turbo && newCmdB5.turbo) {
            preCmdB5.turbo = newCmdB5.turbo;
        }
        if (!preCmdB5.updownFan && newCmdB5.updownFan) {
            preCmdB5.updownFan = newCmdB5.updownFan;
        }
        if (!preCmdB5.leftrightFan && newCmdB5.leftrightFan) {
            preCmdB5.leftrightFan = newCmdB5.leftrightFan;
        }

        if (!preCmdB5.cool && newCmdB5.cool) {
            preCmdB5.cool = newCmdB5.cool;
        }
        if (!preCmdB5.dry && newCmdB5.dry) {
            preCmdB5.dry = newCmdB5.dry;
        }
        if (!preCmdB5.auto && newCmdB5.auto) {
            preCmdB5.auto = newCmdB5.auto;
        }
        if (!preCmdB5.wind && newCmdB5.wind) {
            preCmdB5.wind = newCmdB5.wind;
        }
        if (!preCmdB5.mutilTemp && newCmdB5.mutilTemp) {
            preCmdB5.mutilTemp = newCmdB5.mutilTemp;
        }
        if (!preCmdB5.strongHot && newCmdB5.strongHot) {
            preCmdB5.strongHot = newCmdB5.strongHot;
        }
        if (!preCmdB5.powerCal && newCmdB5.powerCal) {
            preCmdB5.powerCal = newCmdB5.powerCal;
        }
        if (!preCmdB5.nestCheck && newCmdB5.nestCheck) {
            preCmdB5.nestCheck = newCmdB5.nestCheck;
        }
        if (!preCmdB5.dianfure && newCmdB5.dianfure) {
            preCmdB5.dianfure = newCmdB5.dianfure;
        }
        return preCmdB5;
    }

    /**
     * Resets the flags it names to a base set. Core controls, turbo, unit change and the cool,
     * hot, dry, auto and wind modes are switched on; eco, both swings, eightHot, extra readings
     * and power calculation are switched off. Fields it does not name, such as hotcold, the
     * temperature limits or the has* flags, are untouched.
     */
    public void setBaseFunc() {
        power = true;
        mode = true;
        temperature = true;
        windSpeed = true;
        airCheck = false;
        unitChangeable = true;
        eco = false;
        indoor_temperature = false;
        turbo = true;
        outdoor_temperature = false;
        updownFan = false;
        leftrightFan = false;
        eightHot = false;
        cool = true;
        hot = true;
        dry = true;
        auto = true;
        wind = true;
        mutilTemp = true;
        powerCal = false;

        strongCool = true;
        strongHot = false;
    }

    /**
     * Preset for a cooling-only unit without auto or dry, giving the same mode flags that item
     * 0x14 value COLD_AC_SUB sets. It also turns on eco, left-right swing, unit change, turbo and
     * strongCool, returns this for chaining, and leaves hotcold and other unnamed fields as they
     * were.
     */
    public CmdB5 toSubCool() {
        auto = false;
        hot = false;
        eightHot = false;
        cool = true;
        dry = false;
        eco = true;
        leftrightFan = true;
        unitChangeable = true;
        turbo = true;
        strongCool = true;
        return this;
    }

    /**
     * Same extras as toSubCool, but with auto and dry on, matching the mode flags of the final
     * else branch for item 0x14.
     */
    public CmdB5 toOnlyCool() {
        auto = true;
        hot = false;
        eightHot = false;
        cool = true;
        dry = true;
        eco = true;
        leftrightFan = true;
        unitChangeable = true;
        turbo = true;
        strongCool = true;
        return this;
    }

    /**
     * Heating preset whose mode flags match item 0x14 value HOT_AC: cool and dry off, hot and auto
     * on, plus eightHot. strongCool is still set to true here.
     */
    public CmdB5 toOnlyHot() {
        auto = true;
        cool = false;
        dry = false;
        hot = true;
        eightHot = true;
        eco = true;
        leftrightFan = true;
        unitChangeable = true;
        turbo = true;
        strongCool = true;
        return this;
    }

    /**
     * Turns on all mode flags and the same extras as the other presets. Of these four presets, it
     * is the only one that also sets hasNoWindFeel.
     */
    public CmdB5 toAllEnable() {
        auto = true;
        hot = true;
        eightHot = true;
        cool = true;
        dry = true;
        eco = true;
        leftrightFan = true;
        unitChangeable = true;
        turbo = true;
        strongCool = true;
        hasNoWindFeel = true;
        return this;
    }

    /**
     * Turns on every flag that setNewCmdB5 merges except powerCal, and also turns on strongCool.
     */
    public void everythingEnable() {
        hot = true;
        eightHot = true;
        power = true;
        mode = true;
        temperature = true;
        windSpeed = true;
        airCheck = true;
        unitChangeable = true;
        eco = true;
        indoor_temperature = true;
        turbo = true;
        outdoor_temperature = true;
        updownFan = true;
        leftrightFan = true;
        cool = true;
        dry = true;
        auto = true;
        wind = true;
        mutilTemp = true;
        strongHot = true;
        nestCheck = true;
        dianfure = true;

        strongCool = true;
    }

    /**
     * Clears every flag that setNewCmdB5 merges, powerCal included. strongCool is not touched, so
     * it keeps its current value.
     */
    public void everythingDisable() {
        hot = false;
        eightHot = false;
        power = false;
        mode = false;
        temperature = false;
        windSpeed = false;
        airCheck = false;
        unitChangeable = false;
        eco = false;
        indoor_temperature = false;
        turbo = false;
        outdoor_temperature = false;
        updownFan = false;
        leftrightFan = false;
        cool = false;
        dry = false;
        auto = false;
        wind = false;
        mutilTemp = false;
        strongHot = false;
        powerCal = false;
        nestCheck = false;
        dianfure = false;
    }

    /**
     * Builds the four-byte query 0xB5, 0x01, 0x11, followed by a check byte computed by
     * Utils.getCRC over a copy of the array with length 3. Passing a copy means whatever getCRC
     * does to its argument cannot alter body.
     */
    @Override
    public byte[] toBytes() {
        byte[] body = new byte[4];
        body[0] = (byte) 0xB5;
        body[1] = (byte) 0x01;
        body[2] = (byte) 0x11;
        body[3] = (byte) Utils.getCRC(body.clone(), body.length - 1);
        return body;
    }

    /**
     * Formats each byte as two lowercase hex digits followed by a comma, so {0xB5, 0x01} gives
     * "b5,01," with a trailing comma. The & 0xFF stops negative bytes from printing as "ffffffb5".
     */
    public static String printHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1)
                hex = '0' + hex;
            stringBuilder.append(hex + ",");
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a reply into a new CmdB5 rather than into this one, so every field not named by an
     * item keeps its default.
     */
    @Override
    public DeviceBean getDeviceBean(byte[] rawData) {
        Log.d("rawData", "result = " + printHexString(rawData));
        CmdB5 cmdB5 = new CmdB5();
        cmdB5.b5HexStringRecord = printHexString(rawData);
        // A reply of ten bytes or fewer carries no payload, so the result holds only the hex
        // record and defaults, with zNum 0.
        if (rawData.length <= 10) {
            return cmdB5;
        }
        // The payload starts after a ten-byte prefix. Its last byte is kept as zNum whether or not
        // the payload starts with 0xB5.
        byte[] bytes = Arrays.copyOfRange(rawData, 10, rawData.length);
        int length = bytes.length;
        byte z = bytes[length - 1];
        if (length > 1 && bytes[0] == (byte) 0xB5) {
            int j = 1;
            // bytes[1] is the item count, read as a signed byte. The loop stops once k reaches it;
            // a count of 0 or above 0x7F never matches, so in those cases only the bounds check
            // ends the loop.
            int count = bytes[j];
            // 每项: 两字节功能ID(低字节在前) + 一字节长度 + 数据
            for (int i = 4, k = 0; i < bytes.length; ) {
                // i always points at an item's length byte, with the item's two ID bytes just
                // before it. The first item's ID therefore sits at bytes[2] and bytes[3].
                byte d1 = bytes[i - 2];
                byte d2 = bytes[i - 1];
                int dataLength = bytes[i] & 0xFF;
                // Requires at least one byte after the data, so the last payload byte (zNum) is
                // never read as item data, and a length that runs past the end stops parsing.
                if (i + dataLength >= bytes.length) {
                    break;
                }
                byte[] data = new byte[dataLength];
                for (int m = 0; m < data.length; m++) {
                    data[m] = bytes[i + m + 1];
                }
                // The ID bytes are passed swapped: setFuncEnable's d1 gets bytes[i - 1], the high
                // ID byte, and d2 gets bytes[i - 2], the low one. Trace: payload B5 01 12 02 01 01
                // zz gives i = 4, low 0x12, high 0x02, length 1 and data [0x01], so eco is set; i
                // then becomes 8 and k = 1 equals the count, so the loop ends.
                setFuncEnable(d2, d1, data, cmdB5);
                // Steps over this item's data and the next item's two ID bytes, landing on the
                // next length byte.
                i = i + dataLength + 3;
                if (++k == count) {
                    break;
                }
            }
        }
        cmdB5.zNum = z;
        return cmdB5;
    }

    /**
     * Applies one item to cmdB5, not to this instance. d1 is the high ID byte and d2 the low one,
     * and only data[0] is read except for item 0x25. Empty data and unknown IDs are ignored, and
     * in the nested switches an unlisted value changes nothing.
     */
    private void setFuncEnable(byte d1, byte d2, byte[] data, CmdB5 cmdB5) {
        Log.d("yun", "d1 = " + Integer.toHexString(d1) + "  d2 = " + Integer.toHexString(d2) + "  data = " + Arrays.toString(data));
        if (data.length == 0) {
            return;
        }
        if (d1 == (byte) 0x02) {
            switch (d2) {
                case (byte) 0x10 :
                    // hasWindSpeed takes the raw value as a signed byte, so values above 0x7F
                    // become negative.
                    cmdB5.hasNoWindSpeed = data[0] == (byte) 0x01;
                    cmdB5.hasWindSpeed = data[0];
                    break;
                case (byte) 0x12 :
                    // Value 1 means eco and 2 means special eco; any other value clears both.
                    cmdB5.eco = data[0] == (byte) 0x01;
                    cmdB5.special_eco = data[0] == (byte) 0x02;
                    Log.d("rawData", "eco = " + cmdB5.eco);
                    break;
                case (byte) 0x13 :
                    cmdB5.eightHot = data[0] == (byte) 0x01;
                    Log.d("rawData", "eightHot = " + cmdB5.eightHot);
                    break;
                case (byte) 0x14 :
                    // hotcold takes the signed byte, so a value above 0x7F becomes negative and
                    // falls to the final else.
                    cmdB5.hotcold = data[0];
                    if (cmdB5.hotcold == COLD_HOT_AC) { // cool hot dry auto
                        cmdB5.cool = true;
                        cmdB5.hot = true;
                        cmdB5.dry = true;
                        cmdB5.auto = true;
                    } else if (cmdB5.hotcold == HOT_AC) { // no cold no dry
                                                          // hot auto
                        cmdB5.cool = false;
                        cmdB5.dry = false;
                        cmdB5.hot = true;
                        cmdB5.auto = true;
                    } else if (cmdB5.hotcold == COLD_AC_SUB) {
                        cmdB5.cool = true;
                        cmdB5.dry = false;
                        cmdB5.hot = false;
                        cmdB5.auto = false;
                    } else { // cool auto dry no hot
                        cmdB5.hot = false;
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.auto = true;

                    }

                    Log.d("rawData", "cool = " + cmdB5.cool + " hot = " + cmdB5.hot + "  dry = " + cmdB5.dry);
                    break;
                case (byte) 0x15 :
                    switch (data[0]) {
                        case (byte) 0x00 :
                            cmdB5.leftrightFan = false;
                            cmdB5.updownFan = true;
                            break;
                        case (byte) 0x01 :
                            cmdB5.leftrightFan = true;
                            cmdB5.updownFan = true;
                            break;
                        case (byte) 0x02 :
                            cmdB5.leftrightFan = false;
                            cmdB5.updownFan = false;
                            break;
                        case (byte) 0x03 :
                            cmdB5.leftrightFan = true;
                            cmdB5.updownFan = false;
                            break;
                        default :
                            break;
                    }
                    Log.d("rawData", "leftright = " + cmdB5.leftrightFan);

                    break;
                case (byte) 0x16 :
                    // 0 and 1 both mean no power calculation. Values 2 to 5 enable it; 3 and 5 add
                    // the setting, and 4 and 5 switch BCD off.
                    switch (data[0]) {
                        case (byte) 0x00 :
                        case (byte) 0x01 :
                            cmdB5.powerCal = false;
                            cmdB5.powerCalSetting = false;
                            cmdB5.powerCalBCD = true;
                            break;
                        case (byte) 0x02 :
                            cmdB5.powerCal = true;
                            cmdB5.powerCalSetting = false;
                            cmdB5.powerCalBCD = true;
                            break;
                        case (byte) 0x03 :
                            cmdB5.powerCal = true;
                            cmdB5.powerCalSetting = true;
                            cmdB5.powerCalBCD = true;
                            break;
                        case (byte) 0x04 :
                            cmdB5.powerCal = true;
                            cmdB5.powerCalSetting = false;
                            cmdB5.powerCalBCD = false;
                            break;
                        case (byte) 0x05 :
                            cmdB5.powerCal = true;
                            cmdB5.powerCalSetting = true;
                            cmdB5.powerCalBCD = false;
                            break;
                        default :
                            break;
                    }
                    Log.d("rawData", "powerCal = " + cmdB5.powerCal + "powerCalSetting = " + cmdB5.powerCalSetting);
                    break;
                case (byte) 0x17 :
                    switch (data[0]) {
                        case (byte) 0x00 :
                            cmdB5.nestCheck = false;
                            cmdB5.nestNeedChange = false;
                            break;
                        case (byte) 0x01 :
                        case (byte) 0x02 :
                            cmdB5.nestCheck = true;
                            cmdB5.nestNeedChange = false;
                            break;
                        case (byte) 0x03 :
                            cmdB5.nestCheck = false;
                            cmdB5.nestNeedChange = true;
                            break;
                        case (byte) 0x04 :
                            cmdB5.nestCheck = true;
                            cmdB5.nestNeedChange = true;
                            break;
                        default :
                            break;
                    }
                    Log.d("rawData", "nest = " + cmdB5.nestCheck);
                    break;

                case (byte) 0x19 :
                    cmdB5.dianfure = data[0] == (byte) 0x01;
                    break;
                case (byte) 0x1A :
                    // Bit 0 turns strongHot on and bit 1 turns strongCool off, so 3 gives the
                    // heating boost only.
                    switch (data[0]) {
                        case (byte) 0x00 :
                            cmdB5.strongHot = false;
                            cmdB5.strongCool = true;
                            break;
                        case (byte) 0x01 :
                            cmdB5.strongHot = true;
                            cmdB5.strongCool = true;
                            break;
                        case (byte) 0x02 :
                            cmdB5.strongHot = false;
                            cmdB5.strongCool = false;
                            break;
                        case (byte) 0x03 :
                            cmdB5.strongHot = true;
                            cmdB5.strongCool = false;
                            break;
                        default :
                            break;
                    }
                    break;
                case (byte) 0x1f :
                    // Inverted: 0 means the unit can switch between Celsius and Fahrenheit, and
                    // any other value means it cannot.
                    cmdB5.unitChangeable = data[0] == (byte) 0x00;
                    Log.d("rawData", "dealing unitChangeable = " + cmdB5.unitChangeable);
                    break;

                case (byte) 0x22 :
                    switch (data[0]) {
                        case (byte) 0x03 :
                            cmdB5.hasAutoClearHumidity = false;
                            cmdB5.hasHandClearHumidity = true;
                            break;
                        case (byte) 0x02 :
                            cmdB5.hasAutoClearHumidity = true;
                            cmdB5.hasHandClearHumidity = true;
                            break;
                        case (byte) 0x01 :
                            cmdB5.hasAutoClearHumidity = true;
                            cmdB5.hasHandClearHumidity = false;
                            break;
                        case (byte) 0x00 :
                            cmdB5.hasAutoClearHumidity = false;
                            cmdB5.hasHandClearHumidity = false;
                            break;

                        default :
                            break;
                    }
                    break;

                case (byte) 0x25 :
                    // Fewer than six bytes leaves all six temperature limits and isHavePoint at
                    // their previous values.
                    if (data.length < 6) {
                        break;
                    }
                    // Each limit arrives doubled and is halved with integer division: 0x22 (34)
                    // gives 17 and 0x3C (60) gives 30, while an odd 35 also gives 17. Pairs run
                    // lower then upper, for cool, auto and hot in that order.
                    cmdB5.cool_adjust_down_temp = data[0] / 2;
                    cmdB5.cool_adjust_up_temp = data[1] / 2;

                    cmdB5.auto_adjust_down_temp = data[2] / 2;
                    cmdB5.auto_adjust_up_temp = data[3] / 2;

                    cmdB5.hot_adjust_down_temp = data[4] / 2;
                    cmdB5.hot_adjust_up_temp = data[5] / 2;
                    // A seventh byte decides isHavePoint. Without it, the auto lower-limit byte is
                    // tested instead.
                    if (data.length > 6) {
                        cmdB5.isHavePoint = data[6] != (byte) 0x00;
                    } else {
                        cmdB5.isHavePoint = data[2] == (byte) 0x00 ? false : true;
                    }
                    break;
                default :
                    break;
            }
        } else {
            // Handles items under high ID byte 0x00; every other high byte is ignored.
            switch (d1) {
                case (byte) 0x00 :
                    switch (d2) {
                        case (byte) 0x18 :
                            // Under high ID byte 0x00, ID 0x18 counts any nonzero value as
                            // supported; 0x32 and 0x33 need exactly 1.
                            cmdB5.hasNoWindFeel = data[0] == (byte) 0x00 ? false : true;
                            break;
                        case (byte) 0x32 :
                            cmdB5.hasBlowingPeople = data[0] == (byte) 0x01;
                            break;
                        case (byte) 0x33 :
                            cmdB5.hasAvoidPeople = data[0] == (byte) 0x01;
                            break;
                        default :
                            break;
                    }
                    break;
                default :
                    break;
            }

        }
    }

    /**
     * JSON-style text holding a fixed subset of the fields. It leaves out the temperature limits
     * and every has* flag except hasNoWindSpeed and hasNoWindFeel.
     */
    @Override
    public String toString() {
        return "{" + "\"eco\":" + eco
                + ",\"eightHot\":" + eightHot + ",\"cool\":" + cool + ",\"auto\":" + auto + ",\"hot\":" + hot + ",\"dry\":" + dry + ",\"leftrightFan\":" + leftrightFan + ",\"powerCal\":"
                        + powerCal + ",\"nestCheck\":" + nestCheck + ",\"strongHot\":" + strongHot + ",\"dianfure\":" + dianfure + ",\"selfcheck\":" + selfcheck + ",\"updownFan\":" + updownFan
                        + ",\"strongCool\":" + strongCool + ",\"unitChangeable\":" + unitChangeable + ",\"special_eco\":" + special_eco + ",\"hotcold\":" + hotcold + ",\"hasNoWindSpeed\":"
                        + hasNoWindSpeed + ",\"hasNoWindFeel\":" + hasNoWindFeel + "}";
    }

    /**
     * Returns the item 0x14 unit type. It matches one of the four constants when the reply held a
     * known value, and is 0 (COLD_AC) when the reply held no such item.
     */
    public int getDeviceType() {
        return hotcold;
    }

}
