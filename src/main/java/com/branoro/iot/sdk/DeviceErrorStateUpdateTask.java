/*
 * Runnable, queued by DeviceMessageHandler for message type 68, that writes a device-reported
 * payload into the registry state for the entry's serial number off the listener thread.
 */
package com.branoro.iot.sdk;

final class DeviceErrorStateUpdateTask implements Runnable {
    final DeviceMessageHandler handler;
    final DeviceRegistry.DeviceEntry entry;
    final byte[] data;

    DeviceErrorStateUpdateTask(DeviceMessageHandler handler, DeviceRegistry.DeviceEntry entry, byte[] data) {
        this.handler = handler;
        this.entry = entry;
        this.data = data;
    }

    @Override
    public final void run() {
        // A false result is dropped silently; only success is logged.
        boolean result = this.handler.registry.updateDeviceState(entry.info.deviceSN, data);
        if (result) {
            Logger.info("Device state update success!");
        }
    }
}
