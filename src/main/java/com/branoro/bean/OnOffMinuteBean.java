/*
 * Holds the timer-on and timer-off minute fields that share one byte: timer_on_minH goes first and
 * timer_off_minH second, with the same layout string used to encode and decode.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

public class OnOffMinuteBean extends BaseBean {
	public int timer_on_minH;//精确到分钟 高4bit
	public int timer_off_minH;//精确到分钟 高4bit

	@Override
	public byte toByte() {
		return ByteUtils.encode("AAAABBBB", timer_on_minH, timer_off_minH, 0, 0, 0, 0, 0, 0);
	}
	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAAABBBB", data);
		timer_on_minH = arr[0];
		timer_off_minH = arr[1];
		return this;
	};
	@Override
	public String toString() {
		return "OnOffMinuteBean [timer_on_minH=" + timer_on_minH + ", timer_off_minH=" + timer_off_minH + "]";
	}

	

}
