/*
 * Carries one whole byte as the int specValue, written by toByte and read back by getBean through
 * the single-field pattern "AAAAAAAA".
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

/**
 * Byte 22 of the 0x40 body, kept as a whole byte.
 */
public class SpecBean22 extends BaseBean {
	public int specValue;

	@Override
	public byte toByte() {
		// The pattern names one field, so the seven trailing zeros only pad the argument list.
		return ByteUtils.encode("AAAAAAAA", specValue, 0, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public SpecBean22 getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAAAAAA", data);
		specValue = arr[0];
		return this;
	};

	@Override
	public String toString() {
		return "SpecBean22 [specValue=" + specValue + "]";
	}
}
