/*
 * Decodes a device ID by turning the whole payload into a hexadecimal string; a null or empty
 * payload yields null rather than an empty ID.
 */
package com.branoro.iot.sdk;

public class WriteIdRequest extends Decoder {

    //设备ID号（十六进制字符串）
    public String id;

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        WriteIdRequest result = null;
        byte[] payload = datagram.payload;
        if (payload != null && payload.length != 0) {
            result = new WriteIdRequest();
            result.id = HexUtils.bytesToHex(payload);
        }
        return result;
    }
}
