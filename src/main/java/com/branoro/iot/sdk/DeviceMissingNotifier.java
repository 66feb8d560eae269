/*
 * A Runnable that fails the caller's data callback with CODE_DEVICE_NOT_EXIST and the message
 * "Device not exist!" whenever it runs, so a lookup miss can be reported on whichever thread or
 * handler executes it; the manager field is stored but never read.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 设备缺失通知.
 */
final class DeviceMissingNotifier implements Runnable {
    final UserDeviceManagerImpl manager;
    final MSmartDataCallback callback;

    DeviceMissingNotifier(UserDeviceManagerImpl userDeviceManager,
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
