package com.branoro.iot.sdk;

/**
 * The version of the appliance frame protocol ("AA" frames) that the SDK speaks.
 */
public final class ProtocolInfo {

    /**
     * Fixed at 3; getVersion always returns this value.
     */
    private static final byte VERSION = 3;

    private ProtocolInfo() {
    }

    public static byte getVersion() {
        return VERSION;
    }
}
