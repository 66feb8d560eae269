/*
 * Receives packets from device channels and, for registered devices, handles message types 64 and
 * 68. For both, it queues a registry state update on the cached pool and dispatches event 4100
 * with a bundle holding the device ID, the serial number and the payload; other types are logged
 * and dropped. The update is queued before the event is dispatched but runs asynchronously, so an
 * event listener may still read the earlier state. The work runs under the registry lock, shared
 * with DeviceInfoListener.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class DeviceMessageHandler implements DeviceChannel.DataListener {
    final DeviceRegistry registry;

    DeviceMessageHandler(DeviceRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onData(DeviceChannel client, final ControlPacket request) {
        synchronized (registry) {
            // The channel's deviceId is used as the key into the serial-number map; a channel with
            // no matching entry produces no event and no update.
            DeviceRegistry.DeviceEntry deviceEntry = this.registry.devicesBySn.get(client.deviceId);
            if (null != deviceEntry) {
                switch (request.messageType) {
                    case 64:
                        final byte[] stateData = request.payload;
                        MSmartEvent stateEvent = new MSmartEvent(4100,
                                                                 "Device error status data report", getMSmartEventPayloadData(deviceEntry, stateData));
                        // The state update runs on the cached pool, so the registry lock is held
                        // only for queuing.
                        ThreadPools.getCachedThreadPool().execute(new DeviceStateUpdateTask(this, deviceEntry, stateData));
                        EventDispatcher.getInstance().dispatchEvent(stateEvent);
                        break;
                    case 68:
                        final byte[]  errorData = request.payload;
                        MSmartEvent errorEvent = new MSmartEvent(4100,
                                                                 "Device error status data report", getMSmartEventPayloadData(deviceEntry, errorData));
                        ThreadPools.getCachedThreadPool().execute(new DeviceErrorStateUpdateTask(this, deviceEntry, errorData));
                        EventDispatcher.getInstance().dispatchEvent(errorEvent);
                        break;
                    default:
                        Logger.debug("Others command not handled here!");
                        break;
                }
            }
        }
    }

    /**
     * The bundle keys are "deviceID", "deviceSN" and "data", and the raw payload array is stored
     * as given.
     */
    private Bundle getMSmartEventPayloadData(DeviceRegistry.DeviceEntry deviceEntry, byte[] datas){
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", deviceEntry.info.deviceID);
        bundle.putString("deviceSN", deviceEntry.info.deviceSN);
        bundle.putByteArray("data", datas);
        return bundle;
    }

}
