/*
 * Decodes a reply whose first payload byte is a single response value; a missing or empty payload
 * gives null instead of a result.
 */
package com.branoro.iot.sdk;

public class ByteValueResult extends Decoder {

    //响应值，1字节。
    private byte value;

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        ByteValueResult result = null;
        final byte[] payload = datagram.payload;
        if (payload != null && payload.length > 0) {
            result = new ByteValueResult();
            result.value = payload[0];
        }
        return result;
    }
}
