package com.branoro.iot.sdk;

import android.content.Context;

/**
 * <p>Desc: 配置用于管理与应用程序相关的上下文和参数</p>
 */
public final class SdkConfig {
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

    public volatile boolean cacheEnabled;
    public volatile boolean cloudEnabled;
    public volatile boolean proxyEnabled;
    public volatile boolean offlineMode;

    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
