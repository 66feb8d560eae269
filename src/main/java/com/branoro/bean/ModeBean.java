package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * One byte: a three-bit mode, a half-degree bit, and four bits of set temperature offset from 16.
 */
public class ModeBean extends BaseBean {
	public int mode;
	private boolean setTemperature_dot;// 小数
	public float setTemperature;

	public ModeBean() {

	}

	@Override
	public byte toByte() {

		int setTemperature_tem = 0;

		// A temperature of 0 (none set) is sent as raw 0, the offset of 16.
		if (setTemperature == 0) {
			setTemperature_dot = false;
			setTemperature_tem = (int) setTemperature;
		} else {
			setTemperature_tem = (int) (setTemperature) - 16;
			// Example: 24.5 / 24 > 1 sets the half-degree bit; 24.0 / 24 leaves it clear. Encoded
			// value for 24.5 is 8.
			float setTemperature_tem_2 = (setTemperature) / (int) (setTemperature);
			if (setTemperature_tem_2 > 1.0f) {
				setTemperature_dot = true;
			} else {
				setTemperature_dot = false;
			}
		}

		return ByteUtils.encode("AAABCCCC", mode, Utils.parseBoolean2Byte(setTemperature_dot), setTemperature_tem, 0, 0,
				0, 0, 0);
	}

	@Override
	public ModeBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAABCCCC", data);
		mode = arr[0];
		setTemperature_dot = arr[1] == 1;
		int temp = arr[2];
		// The four bits are the offset from 16, so a raw 0 reads as 16 (16.5 with the half bit),
		// and 8 with the half bit set reads as 24.5.
		if (setTemperature_dot) {
			setTemperature = 16.5f + temp;
		} else {
			setTemperature = 16.0f + temp;
		}


		return this;
	};

	@Override
	public String toString() {
		return "ModeBean [mode=" + mode + ", setTemperature_dot=" + setTemperature_dot + ", setTemperature="
				+ setTemperature + "]";
	}

}
