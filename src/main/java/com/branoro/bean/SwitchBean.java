package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 1 of the 0x40 body: the power bit in the lowest bit.
 */
public class SwitchBean extends BaseBean {
	public boolean powerStatus;

	@Override
	public byte toByte() {
		// The upper seven bits are field A and are written as 0. The power bit is field B, the
		// second argument.
		return ByteUtils.encode("AAAAAAAB", 0, Utils.parseBoolean2Byte(powerStatus), 0, 0, 0, 0, 0, 0);
	}

	@Override
	public SwitchBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAAAAAB", data);
		// arr[1] is field B, the lowest bit.
		powerStatus = arr[1] == 1;
		return this;
	};

	@Override
	public String toString() {
		return "SwitchBean [powerStatus=" + powerStatus + "]";
	}
}
