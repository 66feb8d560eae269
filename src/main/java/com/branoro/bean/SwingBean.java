package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

/**
 * Byte 7 of the 0x40 body: four fixed bits, then up-down swing and left-right swing in two bits each.
 */
public class SwingBean extends BaseBean {
	public int swingHead;
	public int updownFan;
	public int leftRightFan;

	@Override
	public byte toByte() {
		// Arguments follow the pattern letters in order: A, the top four bits, from swingHead; B
		// the up-down swing; C the left-right swing. Remaining arguments are zero.
		return ByteUtils.encode("AAAABBCC", swingHead, updownFan, leftRightFan, 0, 0, 0, 0, 0);
	}

	@Override
	public SwingBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBCC", data);
		swingHead = arr[0];
		updownFan = arr[1];
		leftRightFan = arr[2];
		return this;
	};

	@Override
	public String toString() {
		return "SwingBean [swingHead=" + swingHead + ", updownFan=" + updownFan + ", leftRightFan=" + leftRightFan + "]";
	}
}
