package com.branoro.iot.sdk;

/**
 * 该对象用户表示设备分配和获取的标识信息。
 */
public final class IdentityPayload extends Payload {

    private String deviceId;

    private String mac;

    /**
     * Instantiates a new Identity payload.
     *
     * @param deviceId the device id
     * @param mac      the mac
     */
    public IdentityPayload(String deviceId, String mac) {
        this.deviceId = deviceId;
        this.mac = mac;
    }

    /**
     * 获取Payload的二进制表示形式。
     *
     * @return the byte [ ]
     */
    public final byte[] toBytes() {
        // Layout: a 32-byte device id followed by 6 MAC bytes; absent fields stay zero.
        byte[] data = new byte[38];
        if (null != deviceId && deviceId.length() > 0) {
            // A non-empty deviceId must encode to at least 32 bytes or arraycopy throws.
            System.arraycopy(deviceId.getBytes(), 0, data, 0, 32);
        }
        if (null != mac && mac.length() > 0) {
            System.arraycopy(ByteUtils2.hexToBytes(mac), 0, data, 32, 6);
        }
        return data;
    }
}
