/*
 * Wraps a single failure report as a Runnable: running it hands the data callback an
 * MSmartErrorMessage with CODE_DEVICE_NOT_EXIST and "Device not exist!", for whichever executor or
 * handler it is posted to; the manager reference is kept but not read.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 通知调用者设备未添加错误.
 */
final class DeviceNotFoundNotifier implements Runnable {
    final UserDeviceManagerImpl manager;
    final MSmartDataCallback callback;

    DeviceNotFoundNotifier(UserDeviceManagerImpl userDeviceManager,
                           MSmartDataCallback callback) {
        this.manager = userDeviceManager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MSmartErrorMessage errorMessage = new MSmartErrorMessage(
                MSmartErrorCode.CODE_DEVICE_NOT_EXIST,
                "Device not exist!", null);
        callback.onError(errorMessage);
    }
}
