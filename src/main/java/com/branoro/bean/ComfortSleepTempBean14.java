/*
 * Packs two comfort-sleep temperatures into one byte through ByteUtils; tempEight is the first
 * field and tempSeven the second in both toByte and getBean, so the two methods must keep that
 * order together.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class ComfortSleepTempBean14 extends BaseBean {
	public int tempEight;//实际舒适睡眠模式的温度数值
	public int tempSeven;

	public ComfortSleepTempBean14() {
		tempEight = 0;
		tempSeven = 0;
	}

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAABBBB", tempEight, tempSeven, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBBB", data);
		tempEight = arr[0]; 
		tempSeven = arr[1];

		return this;
	};

	@Override
	public String toString() {
		return "ComfortSleepTempBean14 [tempEight=" + tempEight + ", tempSeven=" + tempSeven + "]";
	}

	
}
