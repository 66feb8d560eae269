package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 5 of the 0x40 body: the off-timer switch, its hours in five bits and the high minute bits.
 */
public class TimerOffBean extends BaseBean {
	public boolean timerOff;
	public int timerOffHour;
	public int timerOffMinH;

	@Override
	public byte toByte() {
		// A is the top bit, B the five hour bits (0 to 31) and C the two lowest bits holding the
		// high minute bits.
		return ByteUtils.encode("ABBBBBCC", Utils.parseBoolean2Byte(timerOff), timerOffHour, timerOffMinH, 0, 0, 0, 0, 0);
	}

	@Override
	public TimerOffBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABBBBBCC", data);
		// Decoding mirrors the encode pattern, so the field order must stay the same in both.
		timerOff = arr[0] == 1;
		timerOffHour = arr[1];
		timerOffMinH = arr[2];
		return this;
	};

	@Override
	public String toString() {
		return "TimerOffBean [timerOff=" + timerOff + ", timerOffHour=" + timerOffHour + ", timerOffMinH=" + timerOffMinH + "]";
	}
}
