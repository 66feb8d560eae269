package com.branoro.bean.base;

public abstract class DeviceBean {
    /**
     * 设备Id
     */
    public String deviceId;
    public byte deviceType;
    /**
     * 消息Id
     */
    public int messageId;

    /**
     * Defaults to 0x03 and is not written into any frame.
     */
    public byte proVersion = 0x03;

    /**
     * Result code of the reply the bean was read from; 0 when it was read.
     */
    protected int code;

    public int getCode() {
        return code;
    }

    /**
     * Returns zero unless a subclass overrides it.
     */
    public int getByteLength() {
        return 0;
    }

    public abstract byte[] toBytes();

    public abstract DeviceBean getDeviceBean(byte[] value);
}
