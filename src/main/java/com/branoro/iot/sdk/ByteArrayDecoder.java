/*
 * Decodes a ControlPacket by keeping its payload array in data and returning itself.
 */
package com.branoro.iot.sdk;

/**
 * 该类用于实现Datagram的数据类型解析，用来将二进制的datagram解析成可读的数据结构。
 */
public class ByteArrayDecoder extends Decoder {

    /**
     * Data解析后的对象引用。
     */
    public byte[] data;

    @Override
    public final Decoder decode(ControlPacket datagram) {
        this.data = datagram.payload;
        return this;
    }
}
