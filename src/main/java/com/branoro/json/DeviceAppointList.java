/*
 * Holds a parsed response that lists several timers, each a DeviceAppointBean.DeviceAppoint,
 * alongside the same errCode and errMsg fields.
 */
package com.branoro.json;

import java.io.Serializable;
import java.util.List;

public class DeviceAppointList implements Serializable{
	private static final long serialVersionUID = 1L;

	public int errCode;
	public String errMsg;
	public List<DeviceAppointBean.DeviceAppoint> result;
	@Override
	public String toString() {
		return "DeviceAppointList [errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "]";
	} 
	
}
