/*
 * Records device identity. setDeviceId hands a device id and sn to SetDeviceIdTask, either on the
 * calling thread or on a cached thread pool. updateDevice matches a device by ip through
 * DeviceManager2 and refreshes its mac, ip, sn and UDP id. Both work on the device lists reached
 * through SmartConfigManager and DeviceManager2.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

/**
 * 设备管理类
 */
public class DeviceManager {

    /**
     * Uses double-checked locking; volatile makes sure a thread that sees a non-null instance also
     * sees it fully built.
     */
    public static volatile DeviceManager instance = null;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Runs the task on the caller's thread and returns after it finishes; setDeviceIdAsync does
     * the same work on a pool thread.
     */
    public static void setDeviceId(String deviceId, String sn) {
        try {
            SmartConfigManager.getInstance();
            new SetDeviceIdTask(getInstance(), deviceId, sn).run();
        } catch (IllegalArgumentException e) {
            // Invalid arguments are ignored.
        }
    }

    /**
     * Records the device's mac, ip and sn, keyed by ip. Returns right away when mac is empty and
     * drops other empty arguments, like setDeviceId.
     */
    public static void updateDevice(String deviceId, String mac, String ip, String sn) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        try {
            SmartConfigManager configManager = SmartConfigManager.getInstance();
            if (deviceId == null || mac == null || ip == null || sn == null || "".equals(deviceId)
                || "".equals(mac) || "".equals(ip) || "".equals(sn)) {
                throw new IllegalArgumentException("Invalid deviceID mac or ip or sn");
            }
            DeviceManager2 deviceManager = configManager.deviceManager;
            if (deviceId == null || mac == null || ip == null || sn == null
                || "".equals(deviceId) || "".equals(mac) || "".equals(ip)
                || "".equals(sn)) {
                throw new IllegalArgumentException("Invalid deviceID mac or ip or sn");
            }

            // A device is looked up by ip first. When no device has this ip, any entry already
            // carrying the same sn is taken out of the list before a device is created for the ip,
            // so the sn does not stay on an old entry.
            Device2 device = DeviceManager2.getInstance().findByIp(ip);
            if (device == null) {
                if (TextUtils.isEmpty(sn)) {
                    Logger.debug("sn 无法移除设备");
                } else {
                    Logger.debug("移除设备 sn: " + sn);
                    Device2 removed = deviceManager.findBySn(sn);
                    if (removed != null) {
                        Logger.debug("移除设备 sn: " + removed.sn + ", ip = " + removed.ip);
                        synchronized (deviceManager.devices) {
                            deviceManager.devices.remove(removed);
                        }
                    }
                }
                device = DeviceManager2.getInstance().getOrCreateByIp(ip);
            }

            // Fields are rewritten, and the deviceId is decoded into a UDP id, only when mac, ip
            // or sn differs. For example, a repeat call with identical values leaves the device
            // untouched and skips decodeKey.
            if (!mac.equals(device.mac) || !ip.equals(device.ip) || !sn.equals(device.sn)) {
                device.setMac(mac);
                device.sn = sn;
                device.setIp(ip);
                KeyAgreementManager.getInstance();
                device.setUdpId(KeyAgreementManager.decodeKey(deviceId));
            }
        } catch (IllegalArgumentException e) {
            // Validation failures are printed and swallowed, so the caller gets no signal that the
            // update was rejected.
            e.printStackTrace();
        }
    }

    /**
     * Each call submits its own task, so two calls for the same sn may run at the same time.
     */
    public final void setDeviceIdAsync(String deviceId, String sn) {
        ThreadPools.getCachedThreadPool().execute(new SetDeviceIdTask(this, deviceId, sn));
    }

}
