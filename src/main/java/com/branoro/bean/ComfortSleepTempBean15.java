/*
 * Packs two comfort-sleep temperatures into one byte through ByteUtils; tempTen is the first field
 * and tempNine the second in both toByte and getBean, so changing the order in only one method
 * would cross the values.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class ComfortSleepTempBean15 extends BaseBean {
	public int tempTen;//实际舒适睡眠模式的温度数值
	public int tempNine;

	public ComfortSleepTempBean15() {
		tempTen = 0;
		tempNine = 0;
	}

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAABBBB", tempTen, tempNine, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBBB", data);
		tempTen = arr[0]; 
		tempNine = arr[1];

		return this;
	};

	@Override
	public String toString() {
		return "ComfortSleepTempBean15 [tempTen=" + tempTen + ", tempNine=" + tempNine + "]";
	}

	
}
