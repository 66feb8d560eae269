/*
 * Holds a lazily created singleton with the DeviceManager2 instance, plus a static setter for the
 * Wi-Fi credentials used in configuration. The credentials are stored on KeyAgreementManager.
 * EncryptedDatagramSocket reads them there for UDP key agreement with devices whose gotR3 flag is
 * false, so they must be set before such a send.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

public class SmartConfigManager {
    private static volatile SmartConfigManager instance = null;
    public DeviceManager2 deviceManager = null;

    private SmartConfigManager() {
        deviceManager = DeviceManager2.getInstance();
    }

    public static SmartConfigManager getInstance() {
        if (instance == null) {
            synchronized (SmartConfigManager.class) {
                if (instance == null) {
                    instance = new SmartConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置配网使用的Wi-Fi信息，密码为空时使用空字符串
     *
     * @param SSID     Wi-Fi名称，不能为空
     * @param password Wi-Fi密码
     */
    public static void setWifiCredentials(String SSID, String password) {
        if (TextUtils.isEmpty(SSID)) {
            throw new IllegalArgumentException("Invalid ssid");
        }
        // A null or empty password is stored as the empty string, so the stored credentials never
        // hold a null password.
        if (TextUtils.isEmpty(password)) {
            password = "";
        }
        KeyAgreementManager.getInstance().cloudCredentials = new WifiCredentials(SSID, password);
    }
}
