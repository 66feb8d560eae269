/*
 * Holds the outcome of one transfer: a code, where 0 means success, a message, and the raw reply
 * packet if any. Typed data is set only by Transaction after the resolver succeeds, so it stays
 * null on every failure code.
 */
package com.branoro.iot.sdk;

/**
 * 终端透传结果
 */

public final class TransportResult<Result> {
    public final String message;
    public final int code;
    protected ControlPacket datagram;
    protected Result data;

    public TransportResult(int code, String message, ControlPacket datagram) {
        this.message = message;
        this.code = code;
        this.datagram = datagram;
    }
    /**
     * Returns <code>true</code> if successful, else <code>false</code>
     */
    public final boolean isSuccess() {
        return this.code == 0;
    }

    /**
     * Return result datagram
     */
    public final ControlPacket getDatagram() {
        return datagram;
    }

    /**
     * Return result data
     */
    public final Result getData() {
        return data;
    }

    final void setData(Result data) {
        this.data = data;
    }
}
