/*
 * Serializable link between a device serial number and a family id, with a flag that tells whether
 * the device is activated. toString prints all three fields.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * 家庭-设备.
 */

public final class FamilyDevice implements Serializable {

    /** 设备SN */
    public String deviceSN;

    /** 家庭ID */
    public String familyID;

    /** 是否已激活 */
    public boolean isActivated;

    @Override
    public final String toString() {
        return "FamilyDevice{" +
                "deviceSN='" + deviceSN + '\'' +
                ", familyID='" + familyID + '\'' +
                ", isActivated=" + isActivated +
                '}';
    }

}
