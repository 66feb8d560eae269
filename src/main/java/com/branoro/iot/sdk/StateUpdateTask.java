/*
 * Hands a decoded state payload to the device registry, keyed by the device's SN, on whatever
 * thread runs it, and logs when the registry reports success.
 */
package com.branoro.iot.sdk;

final class StateUpdateTask implements Runnable {

	final DeviceEventHandler handler;
	final Device device;
	final byte[] stateData;

	StateUpdateTask(DeviceEventHandler handler, Device device, byte[] stateData) {
		this.handler = handler;
		this.device = device;
		this.stateData = stateData;
	}

	@Override
	public final void run() {
		if (DeviceRegistry.getInstance().updateDeviceState(device.deviceSN, stateData)) {

			Logger.info("Device state update success!");
		}
	}

}
