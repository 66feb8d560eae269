/*
 * Packs two comfort-sleep temperatures into one byte through ByteUtils; tempFour is the first
 * field and tempThree the second in both toByte and getBean, so the two methods must keep that
 * order together.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class ComfortSleepTempBean12 extends BaseBean {
	public int tempFour;//实际舒适睡眠模式的温度数值。
	public int tempThree;

	public ComfortSleepTempBean12() {
		tempFour = 0;
		tempThree = 0;
	}

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAABBBB", tempFour, tempThree, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBBB", data);
		tempFour = arr[0]; 
		tempThree = arr[1];

		return this;
	};

	@Override
	public String toString() {
		return "ComfortSleepTempBean12 [tempFour=" + tempFour + ", tempThree=" + tempThree + "]";
	}

	
}
