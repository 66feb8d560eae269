/*
 * On each LAN broadcast discovery, looks up the registry entry by serial number and, for known
 * devices only, makes sure the entry has a DeviceChannel wired to the registry's data and state
 * listeners. It then brings the channel key and the ID-to-serial map in line with the broadcast
 * ID, saves an SSID change to the device store, and connects if the channel is not connected yet.
 * All of this runs under the registry lock, the same lock DeviceMessageHandler takes, so the two
 * don't interleave.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

/**
 * A listener which receive notify when broadcast find a new device on the lan.
 */
final class DeviceInfoListener implements DeviceScanner.ScanListener {
    final DeviceRegistry registry;

    DeviceInfoListener(DeviceRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onDeviceFound(BroadcastDevice device) {
        synchronized (registry) {
            DeviceRegistry.DeviceEntry deviceInfo = this.registry.devicesBySn.get(device.deviceSN);
            // Broadcasts from serial numbers not in the registry are ignored.
            if (null != deviceInfo) {
                DeviceChannel connection = deviceInfo.connection;
                if (null == connection) {
                    connection = new DeviceChannel(device.deviceSN, device.deviceId);
                    deviceInfo.connection = connection;
                    connection.addDataListener(this.registry.stateListener);
                    connection.addStateListener(this.registry.connectionListener);
                }
                // The key is changed only when the broadcast ID differs. An ID of "0" still
                // becomes the key, but it is not added to idToSn.
                if (!device.deviceId.equals(connection.key)) {
                    connection.setKey(device.deviceId);
                    if (!device.deviceId.equals("0")) {
                        this.registry.idToSn.put(device.deviceId, deviceInfo.info.deviceSN);
                    }
                }

                if (!TextUtils.isEmpty(device.deviceSSID)) {
                    // The comparison ignores case, so a change in letter case alone does not
                    // rewrite the stored device.
                    if (!device.deviceSSID.equalsIgnoreCase(deviceInfo.info.deviceSSID)) {
                        deviceInfo.info.deviceSSID = device.deviceSSID;
                        DeviceDao deviceStore = this.registry.deviceStore;
                        deviceStore.updateDevice(deviceInfo.info);
                    }
                }

                // A channel that is already connected is left as is, so repeated broadcasts don't
                // open duplicate connections.
                if (!connection.isConnected()) {
                    connection.connect(device.deviceIP, device.devicePort);
                }
            }
        }
    }
}
