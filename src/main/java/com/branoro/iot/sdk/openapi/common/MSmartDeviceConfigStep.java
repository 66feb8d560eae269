package com.branoro.iot.sdk.openapi.common;

/**
 * 设备配网步骤枚举定义<br>
 */
public enum MSmartDeviceConfigStep {
    /**
     * 打开WIFI
     */
    ENABLE_WIFI,

    /**
     * 连接用户路由器
     */
    CONNECT_ROUTER,

    /**
     * 连接设备热点
     */
    CONNECT_DEVICE_AP,

    /**
     * 发现设备热点
     */
    FIND_DEVICE_IN_AP,

    /**
     * 连接设备
     */
    CONNECT_DEVICE,

    /**
     * 写入设备ID
     */
    WRITE_DEVICE_ID,

    /**
     * 获取设备基本信息
     */
    GET_DEVICE_BASIC_INFO,

    /**
     * 写入路由器配置
     */
    WRITE_WIFI_CONFIGURATION,

    /**
     * 切换到STA网络
     */
    SWITCH_STA,

    /**
     * 重连用户路由器
     */
    RECONNECT_ROUTER,
    /**
     * 发送广播
     */
    SEND_MSC_BROADCAST,
    /**
     * 路由下发现设备
     */
    FIND_DEVICE_IN_ROUTER,

    /**
     * [搜索外网设备]<br>
     */
    FIND_DEVICE_IN_WAN,

    /**
     * 添加设备
     */
    ADD_DEVICE,

    /**
     * 激活设备
     */
    ACTIVE_DEVICE;
}
