package com.example.mideaoem.api.handler;

/**
 * Turns an appliance frame into the order text of a transparent request.
 */
public interface MessageManagerHandler {

    /**
     * The frame encrypted with the session key.
     */
    String encryptString(byte[] data, String applianceId, String key);
}
