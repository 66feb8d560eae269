/*
 * Packs two comfort-sleep temperatures into one byte through ByteUtils; tempTwo is the first field
 * and tempOne the second in both toByte and getBean, so swapping them in one method alone would
 * cross the values.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class ComfortSleepTempBean11 extends BaseBean {
	public int tempTwo;//实际舒适睡眠模式的温度数值。
	public int tempOne;

	public ComfortSleepTempBean11() {
		tempTwo = 0;
		tempOne = 0;
	}

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAABBBB", tempTwo, tempOne, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBBB", data);
		tempTwo = arr[0]; 
		tempOne = arr[1];

		return this;
	};

	@Override
	public String toString() {
		return "ComfortSleepTempBean11 [tempTwo=" + tempTwo + ", tempOne=" + tempOne + "]";
	}

	
}
