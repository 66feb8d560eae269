/*
 * WanDeviceFinder filter that holds its DeviceSearchSession; the interface declares no methods.
 */
package com.branoro.iot.sdk;

final class WanFilterAdapter implements WanDeviceFinder.WanDeviceFilter {
	final DeviceSearchSession task;

	WanFilterAdapter(DeviceSearchSession task) {
		this.task = task;
	}
}
