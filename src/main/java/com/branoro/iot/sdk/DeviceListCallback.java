/*
 * Turns a list of broadcast-discovered devices into Bundles for the outer callback. It loads every
 * stored device type name into a map keyed by type string. For each non-null device it formats the
 * type, subtype and MAC, and builds a display name from the type name, serial and SSID. Errors
 * from the discovery step are dropped, so the outer callback never receives them here.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表回调.
 */
final class DeviceListCallback implements MSmartDataCallback<List<BroadcastDevice>> {
    final UserDeviceManagerImpl manager;
    final MSmartDataCallback callback;

    DeviceListCallback(UserDeviceManagerImpl userDeviceManager,
                       MSmartDataCallback callback) {
        this.manager = userDeviceManager;
        this.callback = callback;
    }

    @Override
    public final void onComplete(List<BroadcastDevice> devices) {
        // 将设备信息组装成Bundle列表
        List<Bundle> deviceList = new ArrayList<>(devices.size());
        // 加载数据库中设备类型列表
        Map<String, String> deviceTypeList = new HashMap<>();
        // Type names are loaded once per call, not once per device; the list is cleared after the
        // map is filled.
        List<DeviceTypeName> typeNames = manager.deviceTypeDao.findAll();
        for (DeviceTypeName name : typeNames) {
            deviceTypeList.put(name.deviceType, name.deviceTypeName);
        }
        typeNames.clear();

        for (BroadcastDevice device : devices) {
            Bundle theDevice = new Bundle();
            // Null entries are skipped, so the result list can be shorter than the input list.
            if (device != null) {
                theDevice.putString("deviceID", device.deviceId);
                theDevice.putString("deviceSN", device.deviceSN);
                // The key is "0x" plus HexUtils' hex form of the type, and the name lookup below
                // finds a match only if stored type strings use exactly that form.
                String theDeviceType = "0x" + HexUtils.toHexString(device.deviceType);
                theDevice.putString("deviceType", theDeviceType);
                // The cast to int prints the subtype as a decimal number.
                theDevice.putString("deviceSubType", "" + (int) device.deviceSubType);
                theDevice.putString("deviceSSID", device.deviceSSID);
                // Null when the type is not in the table; buildDeviceKey then receives null as the
                // name.
                String deviceName = deviceTypeList.get(theDeviceType);
                theDevice.putString("deviceName",
                        WifiSsidUtils.buildDeviceKey(deviceName, device.deviceSN, device.deviceSSID));
                theDevice.putString("deviceIP", device.deviceIP);
                theDevice.putString("deviceMAC", HexUtils.toMacString(device.deviceMAC));
                theDevice.putString("deviceWPSCode", device.randomCode);
                deviceList.add(theDevice);
            }
        }

        callback.onComplete(deviceList);
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        // 不处理错误
    }
}
