/*
 * Packs two comfort-sleep temperatures into one byte through ByteUtils; tempSix is the first field
 * and tempFive the second in both toByte and getBean, so the two methods must keep that order
 * together.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class ComfortSleepTempBean13 extends BaseBean {
	public int tempSix;//实际舒适睡眠模式的温度数值。
	public int tempFive;

	public ComfortSleepTempBean13() {
		tempSix = 0;
		tempFive = 0;
	}

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAABBBB", tempSix, tempFive, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBBB", data);
		tempSix = arr[0]; 
		tempFive = arr[1];

		return this;
	};

	@Override
	public String toString() {
		return "ComfortSleepTempBean13 [tempSix=" + tempSix + ", tempFive=" + tempFive + "]";
	}

	
}
