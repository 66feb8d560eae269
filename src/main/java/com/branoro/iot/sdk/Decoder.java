/*
 * Base for reply decoders, each building a new result from a packet's payload.
 */
package com.branoro.iot.sdk;

public abstract class Decoder {
    public abstract Decoder decode(final ControlPacket datagram);
}
