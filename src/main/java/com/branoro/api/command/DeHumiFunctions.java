/*
 * Holds the optional features a unit reports and parses them from a feature reply. getDeviceBean
 * checks a marker byte after a ten-byte header, then walks length-prefixed records and hands each
 * one to setFuncEnable, which sets the matching flag on a fresh instance. Flags the reply does not
 * name keep their field defaults, while setAsDefault instead switches on a fixed group.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 除湿机功能特性
 */

public class DeHumiFunctions extends DeviceBean implements Serializable {

    /**
     * Motor type codes; MotorType takes the raw value byte of feature 0x10, so a value of 5 means
     * Motor_Level4.
     */
    public static final int Motor_normal = 0;
    public static final int Motor_wuji = 1;
    public static final int Motor_Level1 = 2;
    public static final int Motor_Level2 = 3;
    public static final int Motor_Level3 = 4;
    public static final int Motor_Level4 = 5;
    public static final int Motor_Level5 = 6;
    public static final int Motor_Level6 = 7;
    private static final long serialVersionUID = 1L;

    public boolean Pumb = false;
    public boolean Anion = false;
    public boolean AutoDehumi = false;
    public boolean DryClothes = false;
    public boolean Pure = false;
    public boolean MouldProof = false;
    public int MotorType = Motor_wuji;
    /**
     * Functions of the newer units that stay off until a reply names them.
     */
    public boolean AtmosphereLight = false;
    public boolean BlowingIn = false;
    public boolean UpDownWind = false;
    public boolean filterScreen = false;
    public boolean hasWaterFullAdjust = false;

    /**
     * Turns on pump, anion, auto dehumidify and dry clothes and picks Motor_Level4; every other
     * flag keeps its current value.
     */
    public void setAsDefault() {
        Pumb = true;
        Anion = true;
        AutoDehumi = true;
        DryClothes = true;
        MotorType = Motor_Level4;
    }

    @Override
    public String toString() {
        // JSON-like text of five fields only; Pure, MouldProof and the newer flags are not
        // included.
        String txt = "{\"Pumb\":" + Pumb
                + ",\"MotorType\":" + MotorType
                + ",\"Anion\":" + Anion
                + ",\"AutoDehumi\":" + AutoDehumi
                + ",\"DryClothes\":" + DryClothes + "}";
        return txt;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] rawData) {
        // Null, or a reply of ten bytes or fewer, gives an instance with only the field defaults.
        if (rawData == null || rawData.length <= 10) {
            return new DeHumiFunctions();
        }
        Log.d("rawData", "result = " + printHexString(rawData));
        DeHumiFunctions functions = new DeHumiFunctions();

        // Unlike DataResponseOld, the last raw byte stays in pureBytes.
        byte[] pureBytes = Arrays.copyOfRange(rawData, 10, rawData.length);

        if (pureBytes[0] == (byte) 0xb5){

            // pureBytes[1] is the record count the loop stops at; records begin at index 2.
            byte Function_Version = pureBytes[1];

            // i points at the length byte of the current record: the two bytes before it identify
            // the feature and the value follows it. Only the first value byte is copied. Example:
            // payload b5 01 1d 02 01 01 holds one record that sets Pumb to true.
            int i = 4;

            int countTest = 0;

            do {
                if (i >= pureBytes.length) {
                    return functions;
                }
                byte kind = pureBytes[i - 2];
                byte num = pureBytes[i - 1];
                byte len = pureBytes[i];
                // A zero or negative length, or a value running past the end, ends parsing and
                // returns the flags found so far; a count that never matches, such as 0, also ends
                // at these bounds checks.
                if (len <= 0 || i + len >= pureBytes.length) {
                    return functions;
                }
                byte[] value = new byte[len];
                value[0] = pureBytes[i + 1];

                // The byte just before the length reaches setFuncEnable's first parameter and must
                // be 0x02; the byte before that selects the feature.
                setFuncEnable(num, kind, value, functions);

                // Skips the value and the next record's two id bytes to land on its length byte.
                i = i + len + 3;
                countTest++;
            }
            while (countTest != Function_Version);
        }

        return functions;
    }

    /**
     * Lowercase two-digit hex for each byte, each followed by a comma: {0x0A, 0xFF} gives 0a,ff,
     * with a trailing comma.
     */
    public static String printHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex + ",");
        }
        return sb.toString();
    }

    /**
     * Acts only when kind is 0x02, and unknown feature ids are ignored; a boolean becomes true
     * only for a value of exactly 1.
     */
    private void setFuncEnable(byte kind, byte num, byte[] value, DeHumiFunctions functions) {
        if (kind == (byte) 0x02) {
            switch (num) {
                case (byte) 0x1d:
                    functions.Pumb = (value[0] == (byte) 0x1);
                    break;
                case (byte) 0x1e:
                    functions.Anion = (value[0] == (byte) 0x1);
                    break;
                case (byte) 0x1f:
                    functions.AutoDehumi = (value[0] == (byte) 0x1);
                    break;
                case (byte) 0x20:
                    functions.DryClothes = (value[0] == (byte) 0x1);
                    break;
                case (byte) 0x10:
                    functions.MotorType = value[0];
                    break;
                case (byte) 0x14:
                    // Feature 0x14 packs two flags, bit 0 for Pure and bit 1 for MouldProof; 0 and
                    // values above 3 leave both unchanged.
                    switch (value[0]) {
                        case 0x0:

                            break;
                        case 0x1:
                            functions.Pure = true;
                            break;
                        case 0x2:
                            functions.MouldProof = true;
                            break;
                        case 0x3:
                            functions.Pure = true;
                            functions.MouldProof = true;
                            break;

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
