package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 4 of the 0x40 body: the on-timer switch, its hours in five bits and the high minute bits.
 */
public class TimerOnBean extends BaseBean {
	public boolean timerOn;
	public int timerOnHour;
	public int timerOnMinH;

	@Override
	public byte toByte() {
		// The same layout as the off-timer byte: A the switch bit, B five hour bits (0 to 31), C
		// the two high minute bits.
		return ByteUtils.encode("ABBBBBCC", Utils.parseBoolean2Byte(timerOn), timerOnHour, timerOnMinH, 0, 0, 0, 0, 0);
	}

	@Override
	public TimerOnBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABBBBBCC", data);
		timerOn = arr[0] == 1;
		timerOnHour = arr[1];
		timerOnMinH = arr[2];
		return this;
	};

	@Override
	public String toString() {
		return "TimerOnBean [timerOn=" + timerOn + ", timerOnHour=" + timerOnHour + ", timerOnMinH=" + timerOnMinH + "]";
	}
}
