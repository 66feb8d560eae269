package com.branoro.iot.sdk;

/**
 * Asks a device for its basic information (its A0 information).
 * <p>
 * An "AA" frame with command 0xA0 for the given appliance type: the protocol version goes in the
 * flags byte and the reserved bytes form the body. The device answers with an A0 frame that
 * DeviceInfoResponse reads: body byte 1 the appliance type, bytes 2 and 3 the sub type.
 */
public final class BasicInfoPayload extends Payload {

    private final byte deviceType;

    private final byte version;

    private final byte[] reserved;

    /**
     * reserved is kept by reference, not copied, so later changes to the array show up in toBytes.
     */
    public BasicInfoPayload(byte deviceType, byte version, byte[] reserved) {
        this.deviceType = deviceType;
        this.version = version;
        this.reserved = reserved;
    }

    public final byte[] toBytes() {
        // Command 0xA0 asks for basic information. The version goes in as the flags byte and
        // reserved becomes the frame body.
        return MessageFrame.buildFrame(reserved, (byte) 0xA0, deviceType, version).rawFrame;
    }
}
