/*
 * Turns these seven settings into one byte and back through the pattern codec of ByteUtils. The
 * pattern ABCDEFGG gives each flag one letter and comfort sleep the two G letters.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 8 of the 0x40 body: feel-own, power saver, turbo, low-frequency fan, save and alarm sleep flags, then comfort sleep in two bits.
 */
public class SpecBean08 extends BaseBean {
	public boolean feelOwn;
	public boolean powerSaver;
	public boolean turbo;
	public boolean lowFerqFan;
	public boolean save;
	public boolean alarmSleep;
	public int cosySleep;

	@Override
	public byte toByte() {
		// Each flag goes in as 1 or 0 through Utils.parseBoolean2Byte. cosySleep is passed as the
		// int it holds, for the two bits its letters cover.
		return ByteUtils.encode("ABCDEFGG", Utils.parseBoolean2Byte(feelOwn), Utils.parseBoolean2Byte(powerSaver), Utils.parseBoolean2Byte(turbo), Utils.parseBoolean2Byte(lowFerqFan), Utils.parseBoolean2Byte(save), Utils.parseBoolean2Byte(alarmSleep), cosySleep, 0);
	}

	/**
	 * Overwrites this bean's fields from the byte and returns this same object, not a new one. A
	 * flag counts as set only when its decoded value is exactly 1.
	 */
	@Override
	public SpecBean08 getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCDEFGG", data);
		feelOwn = arr[0] == 1;
		powerSaver = arr[1] == 1;
		turbo = arr[2] == 1;
		lowFerqFan = arr[3] == 1;
		save = arr[4] == 1;
		alarmSleep = arr[5] == 1;
		cosySleep = arr[6];
		return this;
	};

	@Override
	public String toString() {
		return "SpecBean08 [feelOwn=" + feelOwn + ", powerSaver=" + powerSaver + ", turbo=" + turbo + ", lowFerqFan=" + lowFerqFan + ", save=" + save + ", alarmSleep=" + alarmSleep + ", cosySleep=" + cosySleep + "]";
	}
}
