/*
 * Hands out one constant 33-byte frame, the very same array each time, so changes made by a caller
 * persist. It takes no state from a bean and decodes nothing.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class DataBodyQuery41 extends FactoryDataBody {

	byte[] bytes = { (byte) 0xaa, 0x20, (byte) 0xac, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03, 0x03, 0x41,
			(byte) 0x81, 0x01,
			(byte) 0x04, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x10, (byte) 0x53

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
