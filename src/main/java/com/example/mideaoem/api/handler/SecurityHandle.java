package com.example.mideaoem.api.handler;

import java.util.Map;

/**
 * Signing and encryption of version A's cloud requests. Each method throws SecurityException when
 * an argument is missing.
 */
public interface SecurityHandle {

    /**
     * SHA-256 of the request path under the host's last segment, the parameters sorted by name as
     * k=v&amp;... and the app key.
     */
    String RequestSign(String host, String path, Map<String, String> params, String appKey);

    /**
     * The password as sent at registration.
     */
    String registerEncrypt(String password);

    /**
     * The password as sent at login, salted with the login id the cloud gave.
     */
    String loginEncrypt(String password, String randomKey, String appKey);

    /**
     * data encrypted with the session's data key, which key holds encrypted with the app key.
     */
    String Encrypt(String data, String appKey, String key);

    /**
     * Reverses Encrypt with the same app key and session key. A transparent request's reply is
     * read this way and then turned from hex back into bytes.
     */
    String Decrypt(String data, String appKey, String key);
}
