package com.branoro.air.ui.activity.net.ble;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Listener that ConfigManger tells about BLE and Wi-Fi scans and about the steps of a BLE network
 * configuration.
 */
public interface CallBack {

    void onStepChanged(int totalStep, int currentStep, Bundle extraData);

    void onWifiScanDone();

    void onScanDone();

    void onBleScanDone();

    void onBleScanStart();

    void onBleScanStop();

    void onConfigDone();

    void onConfigError(MSmartErrorMessage errMsg);

    void onConfigFail();
}
