/*
 * Keeps a rolling frame number in one byte: each toByte call advances it before encoding, and
 * getBean resets it from a received byte.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class FrameBean extends BaseBean {
	public int frameNum = 0;

	@Override
	public byte toByte() {
		frameNum++;
		// 254 becomes 255, then 255 % 255 gives 0, which the next step bumps to 1, so numbers
		// cycle from 1 to 254.
		frameNum = frameNum % 0xFF;
		if (frameNum == 0) {
			frameNum++;
		}
		return ByteUtils.encode("AAAAAAAA", frameNum, 0, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public FrameBean getBean(byte data) {
		frameNum = ByteUtils.decode("AAAAAAAA", data)[0];
		return this;
	};

	@Override
	public String toString() {
		return "FrameBean [frameNum=" + frameNum + "]";
	}

}
