package com.branoro.ac.oversea.cons;

/**
 * 服务器相关常量
 */
public class SeverCons {
    //服务器类型
    public static final String SERVER_TYPE = "0x01";
    /**
     * 服务器地址的存储键
     */
    public final static String SERVER_URL_KEY = "serviceUrl";

    //隐私协议版本
    public final static String PRIVACY_VERSION = "1.0";
}
