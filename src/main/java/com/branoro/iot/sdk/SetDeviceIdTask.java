/*
 * Attaches a key id to the device with a given sn. The device is looked up in the
 * SmartConfigManager device list, created and added when missing, and then passed with the decoded
 * deviceId bytes to handleUdpKeyId.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

final class SetDeviceIdTask implements Runnable {

    final DeviceManager owner;
    final String deviceId;
    final String sn;

    SetDeviceIdTask(DeviceManager owner, String deviceId, String sn) {
        this.owner = owner;
        this.deviceId = deviceId;
        this.sn = sn;
    }

    @Override
    public final void run() {
        try {
            SmartConfigManager configManager = SmartConfigManager.getInstance();
            String deviceId = this.deviceId;
            String sn = this.sn;
            try {
                // An empty sn throws into the inner catch, so nothing changes. An empty deviceId
                // does nothing and raises no error.
                if (sn == null || sn.isEmpty()) {
                    throw new IllegalArgumentException("Invalid sn");
                }

                if (deviceId != null && !deviceId.isEmpty()) {
                    DeviceManager2 deviceManager = configManager.deviceManager;
                    if (!TextUtils.isEmpty(deviceId)) {
                        Device2 device = deviceManager.findBySn(sn);
                        Logger.debug("设置device sn = " + sn + " deviceId:" + deviceId);
                        if (device == null) {
                            Logger.debug("device == null sn =" + sn);
                            // A device created here has only its sn set before it is added to the
                            // list.
                            device = new Device2();
                            device.sn = sn;
                            deviceManager.addDevice(device);
                        }

                        KeyAgreementManager.getInstance();
                        // decodeKey yields a hex string, and fromHex turns it into the bytes that
                        // handleUdpKeyId takes.
                        deviceManager.handleUdpKeyId(device, HexUtil
                            .fromHex(KeyAgreementManager.decodeKey(deviceId)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
