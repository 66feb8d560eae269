package com.branoro.iot.sdk;

import java.net.DatagramPacket;

/**
 * Turns discovery replies into BroadcastDevice objects. It sets each one's deviceId from the
 * header address and may fill udpVersion from the SSID. It records the device in DeviceManager and
 * hands it to every scan listener.
 */
final class ScanPacketReceiver implements BroadcastManager.PacketListener {

    final DeviceScanner scanner;

    ScanPacketReceiver(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onPacket(DatagramPacket packet) {
        byte[] datas = packet.getData();
        Logger.debug("Receive device scan broadcast response");

        ControlPacket controlPacket = ControlPacket.parsePacket(datas);
        // Type 146 is what sendScanBroadcast sends, so the scanner's own broadcasts are dropped;
        // only three reply types are handled.
        if (controlPacket == null || controlPacket.messageType == 146) {
            return;
        }

        if (controlPacket.messageType == -32646
                || controlPacket.messageType == -32622
                || controlPacket.messageType == 122) {
            byte[] payload = controlPacket.payload;
            Logger.debug(ByteUtils2.toHex(payload));
            BroadcastDevice device = BroadcastDevice.parse(payload);
            if (device != null) {
                // The header's address field carries the device id, lowest byte first, as the
                // packets the app sends carry it.
                String deviceMac = ByteUtils2.normalizeMac(ByteUtils2.toHex(controlPacket.deviceMac));
                String mCorrectWifiMac = deviceMac;
                if (deviceMac.length() == 12) {
                    mCorrectWifiMac = ByteUtils2.normalizeMac(deviceMac);
                }
                device.deviceId = ByteUtils2.toDeviceId(mCorrectWifiMac);
                DeviceManager.getInstance().updateDevice(mCorrectWifiMac, ByteUtils2.toHex(device.deviceMAC), device.deviceIP, device.deviceSN);
                // A zero udpVersion is replaced by the first byte of the hex decoded from the SSID
                // code, when the SSID exceeds 8 characters and decodes.
                if (device.udpVersion == 0 && device.deviceSSID != null && device.deviceSSID.length() > 8) {
                    final String wifiMac = WifiSsidUtils.parseSsidCode(device.deviceSSID);
                    if (wifiMac != null) {
                        byte[] mac = ByteUtils2.fromHex(wifiMac.replace("0x", ""));
                        if (mac != null) {
                            device.udpVersion = mac[0];
                        }
                    }
                }
                Logger.debug(device.toString());
                // Called on the thread delivering the packet, one after another; a listener that
                // throws stops the rest.
                for (DeviceScanner.ScanListener listener : scanner.listeners) {
                    listener.onDeviceFound(device);
                }
            }
        }

    }

}
