/*
 * Serializes the single byte value as a one-element array.
 */
package com.branoro.iot.sdk;

/**
 * 该对象表示一个字节值。
 */
public final class ByteValue extends Payload {

    private byte value;

    public final byte[] toBytes() {
        return new byte[]{value};
    }
}
