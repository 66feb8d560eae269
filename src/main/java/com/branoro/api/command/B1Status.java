/*
 * Decodes a B1 reply frame into a fresh B1Status the same way as the B0 reply: the 10-byte head
 * and trailing check byte are cut off, records of type, function id, result, length and value
 * bytes are walked, and each record with function id 0 sets the field its type names. Beyond the
 * B0 properties it reads air direction, humidity, smart eye, the per-unit direction arrays and
 * more. isFourDirectionOn and isWindDirectionOn derive summaries from those fields, and toBytes
 * and getDeviceBean return null.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

import java.util.Arrays;

/**
 *         B1的查询状态
 */
public class B1Status extends DeviceBean {

    /**
     * Set by property 26 or 0x2C, whichever record comes last.
     */
    public boolean isBuzzerOn = false;

    public boolean isNoWindFeelOn = false;

    /**
     * The properties the newer units set with their own ids: sound 0x2C, self-clean 0x39, no wind
     * on me 0x42 (2 on, 1 off, as the screens set it), breeze 0x43 (its type).
     */
    public boolean isSelfCleanOn = false;
    public boolean isOneKeyNoWindOnMeOn = false;
    public boolean isCombineBreezeOn = false;
    public int breezeType;
    /**
     * Vertical (id 9) and horizontal (id 10) air direction, the room humidity (21), smart eye
     * (0x30), the four directions of the master (0x30) and slave (0x31) unit, blowing (0x32) and
     * avoiding (0x33) people, gear (0x48), breeze option (0x58), cascade (0x59), the atmosphere
     * light of a dehumidifier (0x5B) and jet cool (0x67).
     */
    public int vWindDirection;
    public int hWindDirection;
    public byte indoorHumidity;
    public boolean isSmartEyeOn = false;
    /**
     * The value array of a property 0x30 record with at least four bytes, kept as built by the
     * parse rather than copied again.
     */
    public byte[] mMasterValues;
    /**
     * The value bytes of property 0x31, stored whatever their length.
     */
    public byte[] mSlaveValues;
    public boolean isBlowingPeopleOn = false;
    public boolean isAvoidPeopleOn = false;
    public boolean hasGear = false;
    /**
     * Unsigned value of property 0x48, 0 to 255; hasGear only records that the property was
     * present.
     */
    public int gearOption;
    public int breezeOption;
    public boolean cascadeEnable = false;
    /**
     * Second value byte of property 0x59, or 0 when the record has only one.
     */
    public int cascadeOption;
    public boolean DehumLight = false;
    public boolean isJetCoolEnable = false;

    /**
     * Whether one of the four directions of either unit blows (0x66).
     */
    public boolean isFourDirectionOn() {
        return blows(mMasterValues) || blows(mSlaveValues);
    }

    /**
     * A null array means that unit's property was not reported, and it counts as not blowing.
     */
    private static boolean blows(byte[] directions) {
        if (directions != null) {
            for (byte direction : directions) {
                if (direction == (byte) 0x66) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a vertical or horizontal air direction is set.
     */
    public boolean isWindDirectionOn() {
        // The values are sign-extended bytes, so a byte of 0x80 or above counts as not set.
        return vWindDirection > 0 || hWindDirection > 0;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }

    public B1Status getB1Status(byte[] data) {

        Log.d("yun", "b1 result = " + Arrays.toString(Utils.parseBytes2HexStr(data)));

        B1Status deviceStatus = new B1Status();
        // A frame of 11 bytes or fewer holds no body, so every field keeps its default.
        if (data == null || data.length <= 11) {
            return deviceStatus;
        }
        // 去掉头部与校验尾
        data = Arrays.copyOfRange(data, 10, data.length - 1);

        if ((data[0] == (byte) 0xB1)) {
            // i points at each record's length byte, starting at index 5 after the B1 byte, an
            // unread byte and the first record's type, function id and result. A record of length
            // 4 at index 5 fills values 6 to 9, and the next length byte is at 13.
            for (int i = 5; i < data.length; i = i + 4 + (data[i] & 0xFF)) {
                byte selfType = data[i - 3];
                byte funcID = data[i - 2];
                byte exeResult = data[i - 1];
                int length = data[i] & 0xFF;
                // Ends the walk when the values would run past the body, dropping that record and
                // every one after it.
                if (i + length >= data.length) {
                    break;
                }

                byte[] dataAttr = new byte[length];
                for (int j = 0; j < length; j++) {
                    dataAttr[j] = data[i + j + 1];
                }
                setFuncEnable(exeResult, funcID, selfType, dataAttr, deviceStatus);
            }
        }
        return deviceStatus;
    }

    private void setFuncEnable(byte exeResult, byte funcID, byte selfType, byte[] dataAttr,
                               B1Status data) {

        // A record with no value bytes is ignored; exeResult is never checked, only logged.
        if (dataAttr.length == 0) {
            return;
        }
        Log.d("yun", "执行结果 = " + exeResult + "d1 = " + funcID + "  d2 = " + selfType + "  data = " + dataAttr[0]);
        switch (funcID) {

            case 0:
                switch (selfType) {
                    case 26:
                        //根据状态值  false 是关    true 是开

                        if (dataAttr[0] == 0x01) {
                            data.isBuzzerOn = true;
                        } else {
                            data.isBuzzerOn = false;
                        }
                        break;
                    case 24:
                        if (dataAttr[0] == 0x01) {
                            data.isNoWindFeelOn = true;
                        } else {
                            data.isNoWindFeelOn = false;
                        }
                        break;
                    case 0x2C:
                        data.isBuzzerOn = dataAttr[0] == 0x01;
                        break;
                    case 0x39:
                        data.isSelfCleanOn = dataAttr[0] == 0x01;
                        break;
                    case 0x42:
                        data.isOneKeyNoWindOnMeOn = dataAttr[0] == 0x02;
                        break;
                    case 0x43:
                        data.isCombineBreezeOn = dataAttr[0] != 0;
                        data.breezeType = dataAttr[0];
                        break;
                    case 9:
                        data.vWindDirection = dataAttr[0];
                        break;
                    case 10:
                        data.hWindDirection = dataAttr[0];
                        break;
                    case 21:
                        data.indoorHumidity = dataAttr[0];
                        break;
                    case 0x30:
                        // The four directions of the master unit come as four bytes; a single byte
                        // is the smart eye.
                        if (dataAttr.length >= 4) {
                            data.mMasterValues = dataAttr;
                        } else {
                            data.isSmartEyeOn = dataAttr[0] == 0x01;
                        }
                        break;
                    case 0x31:
                        data.mSlaveValues = dataAttr;
                        break;
                    case 0x32:
                        data.isBlowingPeopleOn = dataAttr[0] == 0x01;
                        break;
                    case 0x33:
                        data.isAvoidPeopleOn = dataAttr[0] == 0x01;
                        break;
                    case 0x48:
                        data.hasGear = true;
                        data.gearOption = dataAttr[0] & 0xFF;
                        break;
                    case 0x58:
                        data.breezeOption = dataAttr[0];
                        break;
                    case 0x59:
                        data.cascadeEnable = dataAttr[0] == 0x01;
                        data.cascadeOption = dataAttr.length > 1 ? dataAttr[1] : 0;
                        break;
                    case 0x5B:
                        // Any nonzero byte counts as on.
                        data.DehumLight = dataAttr[0] != 0;
                        break;
                    case 0x67:
                        data.isJetCoolEnable = dataAttr[0] == 0x01;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
