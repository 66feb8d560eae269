package com.example.mideaoem.api.security;

import com.example.mideaoem.api.handler.SecurityHandle;
import com.huawei.ihap.common.encryption.OppSecurityUtils;

import java.util.Map;

/**
 * The SecurityHandle of the app, over OppSecurityUtils.
 */
public class SecurityBuilder implements SecurityHandle {

    private static SecurityBuilder instance;

    private SecurityBuilder() {
    }

    public static SecurityBuilder getInstance() {
        if (instance == null) {
            instance = new SecurityBuilder();
        }
        return instance;
    }

    @Override
    public String RequestSign(String host, String path, Map<String, String> params, String appKey) {
        return OppSecurityUtils.requestSign(host, path, params, appKey);
    }

    @Override
    public String registerEncrypt(String password) {
        return OppSecurityUtils.registerEncrypt(password);
    }

    /**
     * SHA-256 of the login id, the SHA-256 of the password and the app key.
     */
    @Override
    public String loginEncrypt(String password, String randomKey, String appKey) {
        // randomKey is the login id the cloud returned, so it must be fetched for the same account
        // just before login.
        return OppSecurityUtils.loginEncrypt(password, randomKey, appKey);
    }

    /**
     * The data key is key decrypted with the app key; data is encrypted with it (AES, hex).
     */
    @Override
    public String Encrypt(String data, String appKey, String key) {
        // formalEncrypt takes key before appKey, the reverse of this method's argument order.
        // Swapping them gives a different result.
        return OppSecurityUtils.formalEncrypt(data, key, appKey);
    }

    @Override
    public String Decrypt(String data, String appKey, String key) {
        // Uses the same argument order as formalEncrypt, so it reverses Encrypt exactly.
        return OppSecurityUtils.formalDecrypt(data, key, appKey);
    }
}
