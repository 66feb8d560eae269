/*
 * Defines integer event codes for SDK notifications, grouped by leading hex digit: 0x1xxx for
 * login, logout and device reports, 0x2xxx for family sharing, 0x3xxx for device sharing, and
 * 0x4xxx for the gas alarm. A listener compares a received code against these constants to decide
 * how to read the data that comes with it. The keys for that data come from the inherited
 * MSmartKeyDefine.
 */
package com.branoro.iot.sdk.openapi.event;

import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

/**
 * These constants are implicitly public static final and are not listed in numeric order, so check
 * values rather than positions before adding a code. For example, 0x1005 is declared after 0x1007,
 * and 0x1010 is hexadecimal 4112, which leaves 0x100A through 0x100F free. Each value must stay
 * unique across all groups, because two equal codes could not be told apart by a comparison.
 */
public interface MSmartEventCode extends MSmartKeyDefine {


    /**
     * 云连接登陆成功事件
     */
    int EVENT_CODE_LOGIN_SUCCESS = 0x1001;

    /**
     * 注销事件
     */
    int EVENT_CODE_LOGOUT_SUCCESS = 0x1002;

    /**
     * token过期事件
     */
    int EVENT_CODE_USER_MULTIPLE_LOGIN = 0x1003;

    /**
     * 设备主动上报数据
     * Bundle表
     * DEVICE_ID&DEVICE_SN&DEVICE_SSID&DEVICE_TYPE&DEVICE_ONLINE_STATUS&DEVICE_STATUS_CODE【断路器】&ALARM_LEVEL【断路器】&DEVICE_ERROR_CODE&DEVICE_RUNNING_DATA
     */
    int EVENT_CODE_DEVICE_RUNNING_STATUS_REPORT = 0x1004;

    /**
     * WIFI设备使用
     * 设备被重新激活绑定到新的设备列表
     */
    int EVENT_CODE_DEVICE_REACTIVE = 0x1006;

    /**
     * 设备数据穿透通道数据到达
     */
    int EVENT_CODE_PRO2BASE_MSG = 0x1007;

    /**
     * 设备上下线变更通知
     * 设备的上下线变更通知
     */
    int EVENT_CODE_DEVICE_ONLINE_STATUS_REPORT = 0x1005;

    /**
     * 设备ID激活通知
     */
    int EVENT_CODE_DEVICE_ID_UPDATE = 0x1008;

    /**
     * 美的IOT协议数据上报通知
     */
    int EVENT_CODE_MIDEA_OPERATION_MSG = 0x1009;

    /**
     * 设备数据到达
     */
    int EVENT_CODE_DEVICE_RAW_RUNNING_STATUS_REPORT = 0x1010;

    /**
     * #############以下事件码需要同家庭共享功能一并使用#################
     */

    /**
     * 成功加入家庭（被邀请成功，成员申请自动批准场景）
     */
    int EVENT_CODE_FAMILY_INVITATION = 0x2002;

    /**
     * 家庭以被删除
     */
    int EVENT_CODE_FAMILY_DELETED    = 0x2001;

    /**
     * 被邀请者回执通知
     */
    int EVENT_CODE_FAMILY_INVITATION_RESPONSE = 0x2003;

    /**
     * 成员申请回执通知（成员申请加入场景）
     */
    int EVENT_CODE_FAMILY_APPLICATION_RESPONSE = 0x2006;

    /**
     * 成员被删除通知
     */
    int EVENT_CODE_FAMILY_MEMBER_DELETED = 0x2004;

    /**
     * 成员自行申请加入申请者通知（成员自行申请加入场景）
     */
    int EVENT_CODE_FAMILY_APPLICATION = 0x2005;

    /**
     * 成员退出家庭通知
     */
    int EVENT_CODE_FAMILY_MEMBER_QUIT = 0x2007;

    /**
     * 家庭设备被添加
     */
    int EVENT_CODE_FAMILY_DEVICE_ADDED = 0x2008;

    /**
     * 家庭设备以被删除
     */
    int EVENT_CODE_FAMILY_DEVICE_DELETED = 0x2009;

    /**
     * #############以下事件码需要同设备共享功能一并使用#################
     */

    /**
     * 被邀请者通知
     */
    int EVENT_CODE_DEVICE_SHARE_INVITATION     = 0x3001;

    /**
     * 被邀请者回执通知
     */
    int EVENT_CODE_DEVICE_SHARE_INVITATION_RESPONSE  = 0x3002;

    /**
     * 申请者通知
     */
    int EVENT_CODE_DEVICE_SHARE_APPLICATION     = 0x3003;

    /**
     * 申请者回执通知
     */
    int EVENT_CODE_DEVICE_SHARE_APPLICATION_RESPONSE = 0x3004;

    /**
     * 设备共享已取消
     */
    int EVENT_CODE_DEVICE_SHARE_CANCELED = 0x3005;

    /**
     * 设备已被删除
     */
    int EVENT_CODE_DEVICE_DELETED     = 0x3006;

    /**
     * #############以下事件码需要同用电统计功能一并使用#################
     */

    /**
     * 燃气报警消息事件
     */
    int EVENT_CODE_GAS_ALARM_REPORT = 0x4007;



}
