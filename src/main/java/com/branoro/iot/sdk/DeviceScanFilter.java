/*
 * Decides whether a device heard in a LAN broadcast is the one being configured, by comparing the
 * owner's configured device SSID and random code with what the device announced. The rule depends
 * on the broadcast's UDP version: version 0 matches on SSID only. Versions 1 and 2 match on the
 * exact SSID, or, when the SSID ends in xxxx, on the type parsed from both SSIDs plus the random
 * code. With no SSID configured they match on the random code alone. Version 1 compares only the
 * first four random-code characters, while version 2 compares the whole code; any other version is
 * rejected.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

final class DeviceScanFilter implements DeviceScanTask.DeviceFilter {

    final LoopConfigTask owner;

    DeviceScanFilter(LoopConfigTask owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(BroadcastDevice broadcastDevice) {
        // Paths that reach a break end at the final return false, so a device is rejected whenever
        // the fields its rule needs are empty.
        switch (broadcastDevice.udpVersion) {
            case 0: /* 第一代设备 */
                Logger.debug("Find first generation device in LAN");
                // A first-generation device needs both SSIDs to be non-empty. Otherwise it is
                // never accepted, even when random codes are present.
                if (!TextUtils.isEmpty(this.owner.config.deviceSsid)
                        && !TextUtils.isEmpty(broadcastDevice.deviceSSID)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("User device SSID: ").append(this.owner.config.deviceSsid).append(" scan device type: ").append(broadcastDevice.deviceSSID);
                    Logger.info(builder.toString());

                    // Exact match ignoring case; for example, a configured "abc_12" accepts a
                    // broadcast "ABC_12".
                    return this.owner.config.deviceSsid.equalsIgnoreCase(broadcastDevice.deviceSSID);

                }
                break;
            case 1: /* 第二代设备 */
                Logger.info("Find second generation device in LAN");
                String userRandom = this.owner.config.randomCodeStr;
                String deviceRandom = broadcastDevice.randomCode;

                if (!TextUtils.isEmpty(this.owner.config.deviceSsid)) {

                    // An SSID ending in xxxx, in any case, is not compared as a whole. The type
                    // parsed from both SSIDs, together with the random code, decides instead.
                    if (this.owner.config.deviceSsid.toLowerCase().endsWith("xxxx")) {
                        // Without both random codes this branch rejects, rather than accepting on
                        // type alone.
                        if (TextUtils.isEmpty(userRandom) || TextUtils.isEmpty(deviceRandom)) {
                            return false;
                        }
                        String userDeviceType = WifiSsidUtils.parseSsidCode(this.owner.config.deviceSsid);
                        String scanDeviceType = WifiSsidUtils.parseSsidCode(broadcastDevice.deviceSSID);

                        StringBuilder builder = new StringBuilder();
                        builder.append("User device type: ").append(userDeviceType).append(" scan device type: ").append(scanDeviceType);
                        Logger.info(builder.toString());

                        // When no type can be parsed from the configured SSID, the first four
                        // random-code characters alone decide. Both codes must have at least four
                        // characters here, or substring throws.
                        if (TextUtils.isEmpty(userDeviceType)) {
                            return this.owner.config.randomCodeStr.substring(0, 4).equalsIgnoreCase(broadcastDevice.randomCode.substring(0, 4));
                        }

                        boolean result;
                        builder = new StringBuilder();
                        builder.append("User random str: ").append(userRandom).append(" scan random str: ").append(deviceRandom);
                        Logger.info(builder.toString());

                        // Type and code prefix must both agree. For example, user code "a1b2..."
                        // and device code "A1B2..." agree on "a1b2", but a different parsed type
                        // still rejects the device.
                        result = userDeviceType.equalsIgnoreCase(scanDeviceType);

                        boolean randomCodeResult = false;
                        if (!TextUtils.isEmpty(userRandom)) {
                            randomCodeResult = userRandom.substring(0, 4).equalsIgnoreCase(deviceRandom.substring(0, 4));
                        }

                        return result && randomCodeResult;
                    } else {
                        // Any other configured SSID must equal the announced SSID ignoring case.
                        // Random codes play no part here.
                        StringBuilder builder = new StringBuilder();
                        builder.append("User device SSID: ").append(this.owner.config.deviceSsid).append(" scan device type: ").append(broadcastDevice.deviceSSID);
                        Logger.info(builder.toString());

                        return this.owner.config.deviceSsid.equalsIgnoreCase(broadcastDevice.deviceSSID);
                    }

                } else {
                    // With no configured SSID, a second-generation device is matched by its first
                    // four random-code characters, and rejected if either code is empty.
                    if (!TextUtils.isEmpty(userRandom) && !TextUtils.isEmpty(deviceRandom)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("User random str: ").append(userRandom).append(" scan random str: ").append(deviceRandom);
                        Logger.info(builder.toString());
                        return this.owner.config.randomCodeStr.substring(0, 4).equalsIgnoreCase(broadcastDevice.randomCode.substring(0, 4));
                    }
                }
                break;
            case 2: /* 第三代设备 */
                Logger.debug("Find third generation device in LAN");
                userRandom = this.owner.config.randomCodeStr;
                deviceRandom = broadcastDevice.randomCode;

                if (!TextUtils.isEmpty(this.owner.config.deviceSsid)) {
                    // The same SSID handling as version 1, except that random codes are compared
                    // in full instead of by prefix.
                    if (this.owner.config.deviceSsid.toLowerCase().endsWith("xxxx")) {
                        if (TextUtils.isEmpty(userRandom) || TextUtils.isEmpty(deviceRandom)) {
                            return false;
                        }
                        String userDeviceType = WifiSsidUtils.parseSsidCode(this.owner.config.deviceSsid);
                        String scanDeviceType = WifiSsidUtils.parseSsidCode(broadcastDevice.deviceSSID);

                        StringBuilder builder = new StringBuilder();
                        builder.append("User device type: ").append(userDeviceType).append(" scan device type: ").append(scanDeviceType);
                        Logger.info(builder.toString());

                        if (TextUtils.isEmpty(userDeviceType)) {
                            // This is a full-length comparison, so codes that share their first
                            // four characters but differ later are rejected.
                            return this.owner.config.randomCodeStr.equalsIgnoreCase(broadcastDevice.randomCode);
                        }

                        builder = new StringBuilder();
                        builder.append("User random str: ").append(userRandom).append(" scan random str: ").append(deviceRandom);
                        Logger.info(builder.toString());

                        boolean result = userDeviceType.equalsIgnoreCase(scanDeviceType);
                        boolean randomCodeResult = broadcastDevice.randomCode.equalsIgnoreCase(this.owner.config.randomCodeStr);

                        return result && randomCodeResult;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("User device SSID: ").append(this.owner.config.deviceSsid).append(" scan device type: ").append(broadcastDevice.deviceSSID);
                        Logger.info(builder.toString());

                        return this.owner.config.deviceSsid.equalsIgnoreCase(broadcastDevice.deviceSSID);
                    }
                } else {
                    // Without a configured SSID, the whole random code must match ignoring case,
                    // and an empty code on either side rejects the device.
                    if (!TextUtils.isEmpty(userRandom) && !TextUtils.isEmpty(deviceRandom)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("User random str: ").append(userRandom).append(" scan random str: ").append(deviceRandom);
                        Logger.info(builder.toString());

                        return this.owner.config.randomCodeStr.equalsIgnoreCase(broadcastDevice.randomCode);
                    }
                }
                break;
            // Unknown UDP versions are rejected.
            default:
                break;
        }
        return false;
    }
}
