/*
 * Parses a device's UDP discovery broadcast into public fields such as IP, port, serial, SSID,
 * type and MAC, plus private packet details. Each field is read only if the payload is long enough
 * to hold it, so a short payload fills just the leading fields and leaves the rest at their
 * defaults. The SSID has a variable length, so every field after it is located by an offset from
 * where the SSID ends. decode lets the class serve as a Decoder for a ControlPacket payload.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * 广播设备
 */
public final class BroadcastDevice extends Decoder implements Serializable {

    /**
     * 设备SN
     */
    public String deviceSN;
    /**
     * 设备ID
     */
    public String deviceId;

    //设备IP地址。
    public String deviceIP;

    //device_port[4].
    //设备端口。
    public int devicePort;

    //设备热点名称。
    public String deviceSSID;

    //device_type[1].
    //设备类型。
    public byte deviceType;

    //sub_type[2].
    //子设备类型。
    public short deviceSubType;

    /**
     * Filled from six bytes through HexUtils.bytesToVersion; stays null when the payload does not
     * reach them.
     */
    public String protocolVersion;

    //device_mac[6].
    //设备MAC。
    public byte[] deviceMAC;

    //rand_code[16].
    //随机码。
    public String randomCode;

    /**
     * Bit 4 of the byte after the SSID, so 0 or 1 once parsed; -1 means that byte was absent.
     */
    private int packetFlag = -1;

    /**
     * Low four bits of that same byte, so 0 to 15.
     */
    private int packetType = 0;

    //udp_version.
    //UDP协议版本。
    public int udpVersion = 0;

    private byte[] reservedBytes;

    private byte modeByte;

    private byte[] extraBytes;

    private int subVersion;

    private boolean flagged;

    private int statusA;

    private int statusB;

    private byte[] trailer;

    public BroadcastDevice() {
    }

    /**
     * Returns null only for null input. Otherwise it always returns a BroadcastDevice, even a
     * partly filled one when the payload stops early or a step throws, because the exception is
     * printed and the object built so far is returned.
     */
    public static BroadcastDevice parse(byte[] payload) {
        if (null == payload)
            return null;
        BroadcastDevice device = new BroadcastDevice();
        try {
            int len = payload.length;
            if (len >= 4) {
                //IP地址按逆序存放
                device.deviceIP = InetAddress.getByAddress(new byte[]{
                        payload[3], payload[2], payload[1], payload[0]}).getHostAddress();
            }
            if (len >= 8) {
                device.devicePort = HexUtils.bytesToInt(Arrays.copyOfRange(payload, 4, 8));
            }
            if (len >= 40) {
                byte[] deviceSnBytes = Arrays.copyOfRange(payload, 8, 40);
                // All 32 bytes become the serial through the default charset, including any
                // padding bytes.
                device.deviceSN = new String(deviceSnBytes);
            }
            byte ssidLen = 0;
            if (len >= 41) {
                ssidLen = payload[40];
            }
            //SSID结束位置，后续字段均以此为偏移基准
            int ssidEnd = 41 + ssidLen;
            if (len >= ssidEnd) {
                byte[] deviceSsidBytes = Arrays.copyOfRange(payload, 41, ssidEnd);
                device.deviceSSID = new String(deviceSsidBytes);
            }
            // The checks nest, so parsing stops at the first block whose end lies past the
            // payload, and later fields keep their defaults.
            if (len >= ssidEnd + 1) {
                byte nextByte = payload[ssidEnd];
                /**
                 * bit4: fragment
                 * bit0-3: fragment seq
                 */
                device.packetFlag = (nextByte >> 4) & 0x01;
                device.packetType = (nextByte) & 0x0F;
                if (len >= ssidEnd + 4) {
                    device.reservedBytes = Arrays.copyOfRange(payload, ssidEnd + 1, ssidEnd + 4);
                    if (len >= ssidEnd + 8) {
                        byte[] udpVersionBytes = Arrays.copyOfRange(payload, ssidEnd + 4, ssidEnd + 8);
                        device.udpVersion = HexUtils.bytesToInt(udpVersionBytes);
                        if (len >= ssidEnd + 9) {
                            device.modeByte = payload[ssidEnd + 8];
                            if (len >= ssidEnd + 12) {
                                device.extraBytes = Arrays.copyOfRange(payload, ssidEnd + 9, ssidEnd + 12);
                                if (len >= ssidEnd + 14) {
                                    //sub version(2 BYTES)
                                    byte[] intBytes = new byte[]{payload[ssidEnd + 12], payload[ssidEnd + 13], (byte) 0, (byte) 0};
                                    device.subVersion = HexUtils.bytesToInt(intBytes);
                                    if (len >= ssidEnd + 16) {
                                        // The type is byte 14 after the SSID and the subtype is
                                        // bytes 16 and 17, yet the subtype is read only when the
                                        // payload reaches offset 22.
                                        device.deviceType = payload[ssidEnd + 14];
                                        if (len >= ssidEnd + 22) {
                                            byte[] deviceSubTypeBytes = new byte[]{payload[ssidEnd + 16], payload[ssidEnd + 17]};
                                            device.deviceSubType = HexUtils.bytesToShort(deviceSubTypeBytes);
                                            if (len >= ssidEnd + 28) {
                                                //device mac(6 BYTES)
                                                device.deviceMAC = Arrays.copyOfRange(payload, ssidEnd + 22, ssidEnd + 28);
                                                if (len >= ssidEnd + 34) {
                                                    //protocol version
                                                    device.protocolVersion = HexUtils.bytesToVersion(Arrays.copyOfRange(payload, ssidEnd + 28, ssidEnd + 34));
                                                    if (len >= ssidEnd + 35) {
                                                        device.flagged = payload[ssidEnd + 34] == 0X01;
                                                        if (len >= ssidEnd + 37) {
                                                            device.statusA = payload[ssidEnd + 35];
                                                            device.statusB = payload[ssidEnd + 36];
                                                            // The 16 bytes are stored as a hex string, so
                                                            // randomCode holds 32 hex characters.
                                                            if (len >= ssidEnd + 53) {
                                                                //WPS code(16 BYTES)
                                                                byte[] randCodeBytes = Arrays.copyOfRange(payload, ssidEnd + 37, ssidEnd + 53);
                                                                device.randomCode = HexUtils.bytesToHex(randCodeBytes);
                                                                if (len >= ssidEnd + 57) {
                                                                    device.trailer = Arrays.copyOfRange(payload, ssidEnd + 53, ssidEnd + 57);
                                                                    return device;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return device;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    @Override
    public final String toString() {
        // Prints the main public fields followed by Decoder's own toString.
        return "DeviceScanResult{" +
                ", deviceSN='" + deviceSN + '\'' +
                ", deviceID='" + deviceId + '\'' +
                ", deviceSSID='" + deviceSSID + '\'' +
                ", deviceType=" + deviceType +
                ", deviceSubType=" + deviceSubType +
                ", protocolVersion=" + protocolVersion +
                ", deviceMAC='" + HexUtils.bytesToHex(deviceMAC) + '\'' +
                ", udpVersion='" + udpVersion + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", deviceIP=" + deviceIP +
                ", devicePort=" + devicePort +
                "} " + super.toString();
    }

    /**
     * Delegates to parse with the packet payload, so a null payload gives null.
     */
    @Override
    public final Decoder decode(final ControlPacket datagram) {
        return BroadcastDevice.parse(datagram.payload);
    }
}
