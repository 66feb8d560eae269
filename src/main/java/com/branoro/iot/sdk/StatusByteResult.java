/*
 * Decodes a one-byte status reply from the first payload byte; a null or empty payload yields
 * null, and any extra bytes are ignored.
 */
package com.branoro.iot.sdk;

public class StatusByteResult extends Decoder {

    //状态字节，1字节。
    private byte value;

    public StatusByteResult() {
    }

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        final byte[] payload = datagram.payload;
        StatusByteResult result = null;
        if (payload != null && payload.length != 0) {
            result = new StatusByteResult();
            result.value = payload[0];
        }
        return result;
    }
}
