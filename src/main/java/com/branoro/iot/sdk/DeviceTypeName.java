/*
 * Serializable pair of a device type code and its display name, with public fields and a toString
 * that prints both for logging.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * 设备类型相关.
 */

public final class DeviceTypeName implements Serializable {

    /**
     * 设备类型.
     */
    public String deviceType;

    /**
     * 设备类型名称.
     */
    public String deviceTypeName;

    @Override
    public final String toString() {
        return "DeviceTypeName{" +
                "deviceType='" + deviceType + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                '}';
    }
}
