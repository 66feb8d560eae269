package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 3 of the 0x40 body: the timer-effective bit, then the fan speed in seven bits.
 */
public class WindSpeedBean extends BaseBean {
	public boolean timerEffe;
	public int windSpeed;

	@Override
	public byte toByte() {
		// The timer-effective flag takes the top bit. windSpeed fills the low seven bits, so it
		// can hold only 0 to 127.
		return ByteUtils.encode("ABBBBBBB", Utils.parseBoolean2Byte(timerEffe), windSpeed, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public WindSpeedBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABBBBBBB", data);
		timerEffe = arr[0] == 1;
		windSpeed = arr[1];
		return this;
	};

	@Override
	public String toString() {
		return "WindSpeedBean [timerEffe=" + timerEffe + ", windSpeed=" + windSpeed + "]";
	}
}
