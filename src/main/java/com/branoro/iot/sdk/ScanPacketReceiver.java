package com.branoro.iot.sdk;

import java.net.DatagramPacket;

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
                device.mac = ByteUtils2.normalizeMac(ByteUtils2.toHex(controlPacket.deviceMac));
                String mCorrectWifiMac = device.mac;
                if (device.mac.length() == 12) {
                    mCorrectWifiMac = ByteUtils2.normalizeMac(device.mac);
                }
                DeviceManager.getInstance().updateDevice(mCorrectWifiMac, ByteUtils2.toHex(device.deviceId), device.sn, device.ip);
                if (device.version == 0 && device.ssid != null && device.ssid.length() > 8) {
                    final String wifiMac = WifiSsidUtils.parseSsidCode(device.ssid);
                    if (wifiMac != null) {
                        byte[] mac = ByteUtils2.fromHex(wifiMac.replace("0x", ""));
                        if (mac != null) {
                            device.version = mac[0];
                        }
                    }
                }
                Logger.debug(device.toString());
                for (DeviceScanner.ScanListener listener : scanner.listeners) {
                    listener.onDeviceFound(device);
                }
            }
        }

    }

}
