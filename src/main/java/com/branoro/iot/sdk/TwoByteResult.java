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
        // The guard requires at least two bytes in the payload, since two bytes are read;
        // a shorter payload yields null.
        if (payload != null && payload.length >= 2) {
            result = new TwoByteResult();
            result.first = payload[0];
            result.second = payload[1];
        }
        return result;
    }
}
