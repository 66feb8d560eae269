/*
 * When run, reports a device-not-exist error to the caller's data callback, using
 * CODE_DEVICE_NOT_EXIST and "Device not exist!", so an error for a device that was never added can
 * be posted to run later on any thread; the stored manager is unused by run().
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 设备未添加加错误通知.
 */
final class DeviceNotFoundErrorNotifier implements Runnable {
    final UserDeviceManagerImpl manager;
    final MSmartDataCallback callback;

    DeviceNotFoundErrorNotifier(UserDeviceManagerImpl userDeviceManager,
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
