/*
 * Returns a fixed 33-byte query frame, the same array on every call, so a caller that writes into
 * it changes every later frame. The bean passed to setDataBodyStatus is ignored, and toObject
 * returns null.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * @Description: 设备查询协议 类 (协议类)
 * 
 */

public class DataBodyDevQuery extends FactoryDataBody {

	byte[] bytes = { (byte) 0xaa, 0x20, (byte) 0xac, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03, 0x41,
			(byte) 0x81, 0x00,
			(byte) 0xFF, 0x03, (byte) 0xFF,
			0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03, (byte) 0xcd, (byte) 0x9c
	};

	@Override
	public byte[] toBytes() {
		return bytes;
	}

	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {

	}

	@Override
	public Object toObject(byte[] databody) {
		return null;
	}

}
