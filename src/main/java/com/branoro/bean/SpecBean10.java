/*
 * Packs eight boolean flags into one byte with toByte and unpacks them with getBean, both through
 * the "ABCDEFGH" field pattern. The argument order in toByte and the array indexes in getBean must
 * stay in step.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 10 of the 0x40 body: clean-fan time, dust full, peak electricity, night light, catch cold, temperature unit, turbo and sleep flags.
 */
public class SpecBean10 extends BaseBean {
	public boolean cleanFanTime;
	public boolean dusFull;
	public boolean peakElec;
	public boolean nightLight;
	public boolean catchCold;
	public boolean tempUnit;
	public boolean tubro;
	public boolean sleepFunc;

	@Override
	public byte toByte() {
		return ByteUtils.encode("ABCDEFGH", Utils.parseBoolean2Byte(cleanFanTime), Utils.parseBoolean2Byte(dusFull), Utils.parseBoolean2Byte(peakElec), Utils.parseBoolean2Byte(nightLight), Utils.parseBoolean2Byte(catchCold), Utils.parseBoolean2Byte(tempUnit), Utils.parseBoolean2Byte(tubro), Utils.parseBoolean2Byte(sleepFunc));
	}

	@Override
	public SpecBean10 getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCDEFGH", data);
		// A decoded field counts as set only when it equals 1; any other value reads as false.
		cleanFanTime = arr[0] == 1;
		dusFull = arr[1] == 1;
		peakElec = arr[2] == 1;
		nightLight = arr[3] == 1;
		catchCold = arr[4] == 1;
		tempUnit = arr[5] == 1;
		tubro = arr[6] == 1;
		sleepFunc = arr[7] == 1;
		// Fills this bean in place and returns it rather than building a new one.
		return this;
	};

	@Override
	public String toString() {
		return "SpecBean10 [cleanFanTime=" + cleanFanTime + ", dusFull=" + dusFull + ", peakElec=" + peakElec + ", nightLight=" + nightLight + ", catchCold=" + catchCold + ", tempUnit=" + tempUnit + ", tubro=" + tubro + ", sleepFunc=" + sleepFunc + "]";
	}
}
