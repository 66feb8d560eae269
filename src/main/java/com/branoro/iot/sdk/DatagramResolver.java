package com.branoro.iot.sdk;

public abstract class DatagramResolver<Result> {
    protected String tag;
    protected final Class<Result> resultType;
    /**
     * The attempts counter is not read by the transport itself.
     */
    protected int attempts = 0;

    public DatagramResolver(Class<Result> type) {
        this.resultType = type;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * Converts a received datagram into the result; null means the conversion failed
     */
    public abstract Result resolve(ControlPacket datagram) throws IllegalAccessException, InstantiationException;
}
