/*
 * Turns one found BroadcastDevice into a Bundle of string fields and hands it to every scan
 * listener of the manager behind the adapter. ScanListenerAdapter posts it to the main thread, so
 * the listeners are called there.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;

final class DeviceFoundRunnable implements Runnable {

    final ScanListenerAdapter adapter;
    final BroadcastDevice device;

    DeviceFoundRunnable(final ScanListenerAdapter adapter,
                        final BroadcastDevice device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public final void run() {
        if (this.device != null) {
            //封装设备信息
            Bundle bundle = new Bundle();
            bundle.putString("deviceID", this.device.deviceId);
            bundle.putString("deviceSN", this.device.deviceSN);
            // The type byte is hex-formatted with a 0x prefix, and that same string is the key for
            // the type-name lookup below.
            String deviceType = "0x" + HexUtils.byteToHex(this.device.deviceType);
            bundle.putString("deviceType", deviceType);
            bundle.putString("deviceSubType",
                    Short.toString(this.device.deviceSubType));
            bundle.putString("deviceSSID", this.device.deviceSSID);
            bundle.putString("deviceIP", this.device.deviceIP);
            DeviceTypeDao deviceTypeDao = this.adapter.adaptee.deviceTypeDao;
            DeviceTypeName deviceTypeName = deviceTypeDao
                    .findByType(deviceType);
            // A missing type name becomes an empty string before the display name is built from
            // it, the serial and the SSID.
            String devName = WifiSsidUtils.buildDeviceKey(deviceTypeName == null ? "" : deviceTypeName.deviceTypeName, this.device.deviceSN, this.device.deviceSSID);
            bundle.putString("deviceName", devName);

            bundle.putString("deviceMAC",
                    HexUtils.formatMac(this.device.deviceMAC));
            bundle.putString("deviceWPSCode", this.device.randomCode);
            // scanListeners is a copy-on-write set, so listeners added or removed during this loop
            // do not break the iteration.
            for (MSmartDeviceScanListener listener : this.adapter.adaptee.scanListeners) {
                listener.onScanDeviceUpdate(bundle);
            }
        } else {
            Logger.warn("Device broadcast receiver the result is null!");
        }
    }
}
