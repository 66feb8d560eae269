package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 21 of the 0x40 body: 8 degree heat, double temperature, the extended set temperature in five bits and its half-degree bit.
 */
public class TempBean extends BaseBean {
	public boolean eightHot;
	public boolean doubleTemp;
	public int setExpand;
	public boolean setExpandDot;

	@Override
	public byte toByte() {
		// Arguments follow the pattern letters: A the top bit, B the next bit, C five bits of
		// setExpand, D the lowest bit. For example, setExpand 20 with the dot set ends in 10100 1.
		return ByteUtils.encode("ABCCCCCD", Utils.parseBoolean2Byte(eightHot), Utils.parseBoolean2Byte(doubleTemp), setExpand, Utils.parseBoolean2Byte(setExpandDot), 0, 0, 0, 0);
	}

	@Override
	public TempBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCCCCCD", data);
		// Each flag is true only for the value 1.
		eightHot = arr[0] == 1;
		doubleTemp = arr[1] == 1;
		setExpand = arr[2];
		setExpandDot = arr[3] == 1;
		return this;
	};

	@Override
	public String toString() {
		return "TempBean [eightHot=" + eightHot + ", doubleTemp=" + doubleTemp + ", setExpand=" + setExpand + ", setExpandDot=" + setExpandDot + "]";
	}
}
