/*
 * Holds the single in-memory table of known devices, keyed by serial number, plus an index from
 * device ID to serial number. Each entry pairs a Device record with its DeviceChannel and its last
 * parsed MSmartDeviceState. start() clears both maps and subscribes the scanner listener before
 * starting the scanner; stop() reverses that and disconnects every channel. Lookups by ID go
 * through the index and then the SN table, so a device whose ID was never indexed can only be
 * found by SN. All table access locks the instance, the same monitor DeviceConnectionListener
 * takes, except that updateDeviceState parses and updates state after releasing the lock.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceRegistry {
    private static final DeviceRegistry instance = new DeviceRegistry();
    public static DeviceRegistry getInstance() {
        return instance;
    }
    private DeviceRegistry() {
    }

    public final synchronized void start() {
        idToSn.clear();
        devicesBySn.clear();

        DeviceScanner.getInstance().addListener(this.cloudListener);
        DeviceScanner.getInstance().start();
    }

    public final synchronized void stop() {
        DeviceScanner.getInstance().removeListener(this.cloudListener);
        DeviceScanner.getInstance().stop();

        this.removeAllDevices();
    }

    public final synchronized void putDevice(Device device) {
        DeviceEntry entry = devicesBySn.get(device.deviceSN);
        if (entry == null) {
            entry = new DeviceEntry();
            devicesBySn.put(device.deviceSN, entry);
        }

        entry.info = device;

        // A device ID equal to this generated code (ignoring case), or equal to "0", is kept out
        // of idToSn. getDeviceById therefore returns null for that device until updateDeviceId
        // indexes another ID. device.deviceID must not be null here.
        String airPlugId = WifiSsidUtils.buildDeviceCode(null, null);
        if (!airPlugId.equalsIgnoreCase(device.deviceID) && !device.deviceID.equals("0")) {
            idToSn.put(device.deviceID, device.deviceSN);
        }
    }

    public final synchronized Device getDeviceById(String deviceID) {
        String sn = idToSn.get(deviceID);
        if (!TextUtils.isEmpty(sn)) {
            return getDeviceBySn(sn);
        }
        return null;
    }

    public final synchronized Device getDeviceBySn(String deviceSn) {
        DeviceEntry entry = devicesBySn.get(deviceSn);
        if (entry != null) {
            return entry.info;
        }
        return null;
    }

    /**
     * Disconnects the entry's channel after removing both registry listeners from it. It then
     * drops the entry and every indexed ID whose SN matches, ignoring case. An unknown SN does
     * nothing.
     */
    public final void removeDeviceBySn(String deviceSn) {
        synchronized(this) {
            Logger.debug("Remove device by sn :" +deviceSn);
            DeviceEntry entry = devicesBySn.get(deviceSn);
            if (entry != null) {
                if (entry.connection != null) {
                    entry.connection.removeDataListener(this.stateListener);
                    entry.connection.removeStateListener(connectionListener);
                    entry.connection.disconnect();
                }

                devicesBySn.remove(deviceSn);

                // IDs are collected first and removed in a second loop, because removing from
                // idToSn while iterating its keySet would throw ConcurrentModificationException.
                List<String> ids = new ArrayList<String>();
                for (String id : idToSn.keySet()) {
                    if (idToSn.get(id).equalsIgnoreCase(deviceSn)) {
                        ids.add(id);
                    }
                }
                for (String id : ids) {
                    idToSn.remove(id);
                }
                ids.clear();
            }
        }
    }

    private void removeAllDevices() {
        synchronized (this) {
            // Iterates over a copy of the keys because removeDeviceBySn deletes from devicesBySn.
            // The nested synchronized(this) is reentrant, so the call does not block.
            for (String id : new ArrayList<String>(devicesBySn.keySet())) {
                removeDeviceBySn(id);
            }
            // Also clears index entries whose SN had no entry in devicesBySn, which
            // removeDeviceBySn would not reach.
            idToSn.clear();
        }
    }

    // 更新deviceId
    public final synchronized void updateDeviceId(String deviceSn, String deviceId) {
        DeviceEntry entry = devicesBySn.get(deviceSn);
        if (entry != null) {
            // Any earlier ID also stays in idToSn, so after an ID change both the old and new IDs
            // resolve to this SN.
            idToSn.put(deviceId, deviceSn);

            // The record is written to DeviceDao only when the ID actually changes, compared
            // ignoring case.
            if (!entry.info.deviceID.equalsIgnoreCase(deviceId)) {
                entry.info.deviceID = deviceId;

                DeviceDao.updateDevice(entry.info);
            }
        }
    }

    // 更新 deviceFlag
    public final synchronized void updateDeviceFlag(String deviceSn,boolean flag) {
        DeviceEntry entry = devicesBySn.get(deviceSn);
        if (entry != null) {
            entry.info.isWanOnline = flag;
            //更新
            DeviceDao.updateDevice(entry.info);
        }
    }

    public final synchronized DeviceChannel getConnectionBySn(String deviceSn) {
        DeviceEntry entry = devicesBySn.get(deviceSn);
        if (entry != null) {
            return entry.connection;
        }
        return null;
    }

    public final synchronized DeviceChannel getConnectionById(String deviceID) {
        String sn = idToSn.get(deviceID);
        if (!TextUtils.isEmpty(sn)) {
            return getConnectionBySn(sn);
        }
        return null;
    }

    public final synchronized MSmartDeviceState getDeviceState(String sn) {
        DeviceEntry entry = devicesBySn.get(sn);
        if (entry != null) {
            return entry.state;
        }
        return null;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final boolean updateDeviceState(String deviceSn, byte[] data) {
        DeviceEntry entry = null;
        synchronized(this) {
            entry = devicesBySn.get(deviceSn);
        }
        if (entry != null && SdkConfig.getInstance().profileProtocolEnabled) {
            Logger.info("Update device state with profile protocol.");
            Map<String, Object> retMap = ProtocolControlManager.getInstance().parseStatusProtocol(entry.info.deviceEnterpriseCode, entry.info.deviceType, entry.info.deviceSubtype, entry.info.deviceSN, data);
            if (retMap == null || ((Integer)retMap.get("code")).intValue() != 0) {
                Logger.info("update device state with lua.");
                return false;
            }
            Object obj = retMap.get("device_status");
            if (obj != null) {
                MSmartDeviceState deviceState = entry.state;
                // State is created on the first successful parse and updated in place afterwards,
                // so getDeviceState returns null until then.
                if (deviceState == null) {
                    deviceState = new MSmartDeviceState(entry.info.deviceID, entry.info.deviceSN);
                    entry.state = deviceState;
                }
                deviceState.updateWithMap((Map)obj);
                return true;
            }
        } else {
            Logger.info("Not support device profile protocol or exist device is null.");
        }
        return false;
    }


    /**
     * These single instances are the ones stop() and removeDeviceBySn pass to the remove calls.
     */
    final DeviceChannel.ChannelStateListener connectionListener = new DeviceConnectionListener(this);
    final DeviceChannel.DataListener stateListener = new DeviceMessageHandler(this);
    private final DeviceScanner.ScanListener cloudListener = new DeviceInfoListener(this);

    // deviceId → device_sn
    final Map<String, String> idToSn = new HashMap<String, String>();
    final Map<String, DeviceEntry> devicesBySn = new HashMap<String, DeviceEntry>();
    /**
     * Fetched once when the singleton is built, so DatabaseManager must be usable when this class
     * is initialized.
     */
    DeviceDao deviceStore = DatabaseManager.getInstance().getDeviceDao();

    final class DeviceEntry {
        Device info;
        DeviceChannel connection;
        MSmartDeviceState state;
    }

}
