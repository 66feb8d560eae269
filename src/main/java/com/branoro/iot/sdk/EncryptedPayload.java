package com.branoro.iot.sdk;

/**
 * 该对象将数据按消息帧格式封装。
 */
public final class EncryptedPayload extends Payload {

    protected byte type;

    protected byte subtype;

    protected byte flags;

    protected byte[] payload;

    /**
     * Instantiates a new Encrypted payload.
     *
     * @param type    the type
     * @param subtype the subtype
     * @param payload the payload
     */
    public EncryptedPayload(byte type, byte subtype, byte[] payload) {
        this.type = type;
        this.subtype = subtype;
        // Every payload built here carries the fixed flags byte 0xA0.
        this.flags =(byte)0xA0;
        this.payload = payload;
    }

    /**
     * 获取Payload的二进制表示形式。
     *
     * @return the byte [ ]
     */
    public final byte[] encode() {
        // The frame is rebuilt on every call; the payload array is passed in as is.
        MessageFrame message=MessageFrame.buildFrame(this.payload,this.flags,this.type,this.subtype);

        return message.rawFrame;
    }
}
