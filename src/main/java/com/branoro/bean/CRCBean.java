/*
 * Wraps one checksum byte: toByte packs crcCode through ByteUtils, and getBean reads it back from
 * the first decoded field.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class CRCBean extends BaseBean {
	public int crcCode;

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAAAAAA", crcCode, 0, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public CRCBean getBean(byte data) {
		crcCode = ByteUtils.decode("AAAAAAAA", data)[0];
		return this;
	};

	@Override
	public String toString() {
		return "CRCBean [crcCode=" + crcCode + "]";
	}
}
