/*
 * Caches the last known state of one device as key/value pairs in an Android ContentValues, next
 * to a fixed device ID and serial number. updateWithMap stores each non-null value as its
 * toString() text. The typed getDeviceState overloads read that text back through ContentValues'
 * getAsX conversions, returning the caller's default when the key is empty or absent or the text
 * does not convert. ContentValues is not Serializable, so the field is transient, and
 * writeObject/readObject carry it across as a HashMap of strings. This works because updateWithMap
 * and readObject only ever store Strings.
 */
package com.branoro.iot.sdk.openapi.common;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * [设备状态类定义]<br>
 *
 */
public final class MSmartDeviceState implements Serializable {
    /**
     * [设备ID]<br>
     */
    private final String deviceID;
    /**
     * [设备SN]<br>
     */
    private final String deviceSN;
    /**
     * [设备状态缓存值]<br>
     */
    private transient ContentValues deviceStatus;

    /**
     * [构造函数]<br>
     *
     * @param deviceID 设备ID
     * @param deviceSN 设备SN
     */
    public MSmartDeviceState(String deviceID, String deviceSN) {
        this.deviceID = deviceID;
        this.deviceSN = deviceSN;
        // Starts empty, so every getter returns its default until updateWithMap has stored values.
        deviceStatus = new ContentValues();
    }

    public final String getDeviceID() {
        return deviceID;
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final String getDeviceState(String key, String defaultValue) {
        // TextUtils.isEmpty treats null and "" alike, so either key returns the default before
        // ContentValues is consulted; otherwise this overload returns the text exactly as
        // updateWithMap wrote it.
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            String obj = deviceStatus.getAsString(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final int getDeviceState(String key, int defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            // getAsInteger parses the stored text and yields null when parsing fails, so "26"
            // gives 26 while "26.5" or "on" falls back to defaultValue.
            Integer obj = deviceStatus.getAsInteger(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final long getDeviceState(String key, long defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            Long obj = deviceStatus.getAsLong(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final short getDeviceState(String key, short defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            // Callers must pass a short default such as (short) 0; a plain literal 0 makes Java
            // pick the int overload instead.
            Short obj = deviceStatus.getAsShort(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final byte getDeviceState(String key, byte defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            // Text outside -128..127, such as "200", fails the byte conversion and returns
            // defaultValue rather than wrapping around.
            Byte obj = deviceStatus.getAsByte(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final double getDeviceState(String key, double defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            // Whole-number text such as "26" converts to 26.0; pass 0.0 as the default, since a
            // bare 0 selects the int overload.
            Double obj = deviceStatus.getAsDouble(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final float getDeviceState(String key, float defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            Float obj = deviceStatus.getAsFloat(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final byte[] getDeviceState(String key, byte[] defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            byte[] obj = deviceStatus.getAsByteArray(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [获取设备状态]<br>
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 设备状态值, 不存在返回默认值
     */
    public final boolean getDeviceState(String key, boolean defaultValue) {
        if (!TextUtils.isEmpty(key) && deviceStatus.containsKey(key)) {
            // A value stored from Boolean.TRUE becomes the text "true" and reads back here as
            // true.
            Boolean obj = deviceStatus.getAsBoolean(key);
            if (obj == null) {
                return defaultValue;
            } else {
                return obj;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * [通过一个Map更新状态]<br>
     *
     * @param state 要更新的状态
     */
    public final void updateWithMap(Map<String, Object> state) {
        // state must not be null, or keySet() throws. A null value is skipped rather than removing
        // the key, so an existing entry keeps its earlier value. Any other value is stored as
        // text, e.g. Integer 26 becomes "26" and is later readable as int, long or double.
        for (String key : state.keySet()) {
            Object value = state.get(key);
            if (value != null) {
                deviceStatus.put(key, value.toString());
            }
        }
    }

    /**
     * [判断是否包含指定的状态]<br>
     *
     * @param key 状态KEY值
     * @return true包含指定状态, false不包含
     */
    public final boolean containState(String key) {
        return deviceStatus.containsKey(key);
    }

    /**
     * [获取当前所有状态KEY值]<br>
     *
     * @return 状态KEY值列表
     */
    public final Set<String> getDeviceStateKeySet() {
        return deviceStatus.keySet();
    }

    /**
     * [获取所有设备状态, 包含设备ID和设备SN]<br>
     *
     * @return 所有状态的Map集合
     */
    public final Map<String, String> getStateMap() {
        // Builds a new map on each call, and is the only place deviceSN is exposed. Status entries
        // are put after the ID and SN, so a status key literally named "device_id" or "device_sn"
        // overwrites them.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceID);
        map.put("device_sn", deviceSN);
        Set<String> keys = deviceStatus.keySet();
        for (String key : keys) {
            map.put(key, deviceStatus.getAsString(key));
        }
        return map;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject writes deviceID and deviceSN; the status then follows as one HashMap,
        // which readObject must read back in this same order.
        out.defaultWriteObject();
        HashMap<String, String> values = new HashMap<>();
        for (String key : deviceStatus.keySet()) {
            values.put(key, deviceStatus.getAsString(key));
        }
        out.writeObject(values);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields come back null after deserialization, so the ContentValues must be
        // recreated here before the saved entries are copied in.
        deviceStatus = new ContentValues();
        Map<String, String> values = (Map<String, String>) in.readObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            deviceStatus.put(entry.getKey(), entry.getValue());
        }
    }
}
