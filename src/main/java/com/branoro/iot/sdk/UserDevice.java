/*
 * Serializable row of the user-device relation: which user holds which device serial number, under
 * which role id and device name, and whether it is bound. UserDeviceTable maps each field to one
 * column of user_device.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * 用户-设备.
 */

public final class UserDevice implements Serializable {

    /** 用户ID */
    public String userID;

    /** 设备SN */
    public String deviceSN;

    /** 角色id */
    public String roleID;

    /** 设备名称 */
    public String deviceName;

    /** 是否绑定 */
    public boolean isBind;
    @Override
    public final String toString() {
        return "UserDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", userID='" + userID + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", roleID='" + roleID + '\'' +
                ", isBind=" + isBind +
                '}';
    }

}
