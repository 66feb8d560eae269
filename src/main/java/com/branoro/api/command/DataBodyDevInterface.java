/*
 * Contract shared by protocol bodies: encode to bytes, load state from a bean, and decode a body.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * 
 * @Description: 设备控制协议接口
 * 
 */
public interface DataBodyDevInterface {
	byte[] toBytes();

	void setDataBodyStatus(DeviceBean bean);

	public Object toObject(byte[] databody);
}
