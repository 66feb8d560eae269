/*
 * Packs a control-only flag and a humidity number into one byte through ByteUtils with one shared
 * layout string; decoding treats only 1 in the first field as true.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

public class HumBean extends BaseBean {
	public boolean controlOnly;
	public int humNum;

	@Override
	public byte toByte() {
		return ByteUtils.encode("ABBBBBBB", Utils.parseBoolean2Byte(controlOnly), humNum, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public HumBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABBBBBBB", data);
		controlOnly = arr[0] == 1;
		humNum = arr[1];
		return this;
	};

	@Override
	public String toString() {
		return "HumBean [controlOnly=" + controlOnly + ", humNum=" + humNum + "]";
	}
}
