/*
 * Receives device scan status updates as a Bundle whose keys come from the inherited
 * MSmartKeyDefine constants.
 */
package com.branoro.iot.sdk.openapi.event;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

public interface MSmartDeviceScanListener extends MSmartKeyDefine {

    /**
     * 用户扫描设备回调，用户数据交互通知参数包括：设备扫描状态
     * @param message
     */
    void onScanDeviceUpdate(Bundle message);
}
