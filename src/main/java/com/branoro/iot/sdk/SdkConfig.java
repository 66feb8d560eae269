package com.branoro.iot.sdk;

import android.content.Context;

/**
 * <p>Desc: 配置用于管理与应用程序相关的上下文和参数</p>
 */
public final class SdkConfig {
    /**
     * Used by DeviceScanner to find the broadcast address; it must be set before scanning.
     */
    public Context context;

    public String appId;
    public String appKey;
    public String accountId;
    public String token;
    public boolean debugEnabled;

    public String serverUrl;
    public String region;

    public volatile String userId;
    public volatile String userKey;
    public volatile String authCode;
    public volatile String sessionKey;

    public volatile boolean loggedIn;
    public volatile String sessionId;
    /**
     * The session data key: the access token of the login reply, decrypted with the app key. It
     * encrypts serial numbers, passwords and the transmitted and transparent data.
     */
    public volatile String accessToken;
    public volatile String deviceId;

    public volatile boolean pushEnabled;
    public volatile boolean needActiveEmail;
    public volatile boolean secureChannel;
    public volatile boolean compressEnabled;
    public volatile boolean loggingEnabled;
    public volatile boolean deviceStateSupported;
    public volatile boolean profileProtocolEnabled;

    public volatile boolean cacheEnabled;
    public volatile boolean cloudEnabled;
    public volatile boolean proxyEnabled;
    public volatile boolean offlineMode;

    /**
     * Single shared instance. Volatile fields are seen by other threads at once; the rest must be
     * set before other threads read them.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
