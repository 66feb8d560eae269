/*
 * Parameter set whose constructor presets "type" to "1"; subclasses may overwrite it.
 */
package com.branoro.iot.sdk;

public class DeviceConfigParams extends ParamsBuilder {
	public DeviceConfigParams() {
		this.params.put("type", "1");
	}
}
