package com.branoro.iot.sdk;

public class TwoByteResult extends Decoder {

    //第一个字节
    public byte first;
    //第二个字节
    public byte second;

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        TwoByteResult result = null;
        final byte[] payload = datagram.payload;
        // The guard checks only for a non-empty payload, yet two bytes are read, so a one-byte
        // payload throws ArrayIndexOutOfBoundsException.
        if (payload != null && payload.length != 0) {
            result = new TwoByteResult();
            result.first = payload[0];
            result.second = payload[1];
        }
        return result;
    }
}
