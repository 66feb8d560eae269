/*
 * Describes one command to send to a device: its name, type, command code, message id, payload and
 * response wait. Transaction reads these fields to build the packet and decide whether to wait for
 * a reply, and it writes the id that was actually sent back through setMessageId.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

public final class DeviceRequest implements Serializable {
    protected String name;
    protected short type;
    protected short command;
    protected int messageId;
    protected int timeout;
    protected boolean encrypted;
    protected boolean needsResponse;
    protected boolean autoReconnect;
    protected byte[] payload;


    public DeviceRequest(String name, short type, short command, int messageId, byte[] payload) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.messageId = messageId;
        this.payload = payload;
        // Default wait of 10000 ms; Transaction uses it as the latch timeout when it waits for a
        // reply.
        this.timeout = 10000;
        // The command is read as unsigned, so only codes above 0x8000 set the flag: (short) 0x8001
        // gives 32769 and is true, while 0x8000 gives 32768 and is false. Transaction waits for a
        // device reply only when this flag is set.
        this.encrypted = ((int) command & 0xFFFF) > 32768;
        this.needsResponse = true;
        this.autoReconnect = true;
    }

    /**
     * Same as the five-argument constructor, with the given wait for a response.
     */
    public DeviceRequest(String name, short type, short command, int messageId, byte[] payload, int timeout) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.messageId = messageId;
        this.payload = payload;
        this.timeout = timeout;
        this.encrypted = ((int) command & 0xFFFF) > 32768;
        this.needsResponse = true;
        this.autoReconnect = true;
    }

    public final String getName() {
        return name;
    }

    public final short getType() {
        return type;
    }

    public final short getCommand() {
        return command;
    }

    public final int getMessageId() {
        return messageId;
    }

    public final boolean getNeedsResponse() {
        return needsResponse;
    }

    public final boolean getAutoReconnect() {
        return autoReconnect;
    }

    public final byte[] getPayload() {
        return payload;
    }

    /**
     * Transaction overwrites the caller's id here with the session id of the packet it built, so
     * after sending the request shows the id used on the wire.
     */
    public final void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Can only turn the flag on. Call it before transportAsync, because Transaction copies the
     * flag when it is constructed.
     */
    public final void enableEncryption() {
        this.encrypted = true;
    }
}
