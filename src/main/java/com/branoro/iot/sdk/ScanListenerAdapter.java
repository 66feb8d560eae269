/*
 * Passes each device the scanner finds to the main thread, where DeviceFoundRunnable notifies the
 * owning manager's scan listeners.
 */
package com.branoro.iot.sdk;

/**
 * 设备扫描适配器
 */

final class ScanListenerAdapter implements DeviceScanner.ScanListener {

    final BaseDeviceManager adaptee;

    ScanListenerAdapter(BaseDeviceManager adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public final void onDeviceFound(BroadcastDevice broadcastDevice) {
        adaptee.mainHandler.post(new DeviceFoundRunnable(this, broadcastDevice));
    }
}
