/*
 * Packs four boolean options and a comfort-sleep time into one byte: pmv, natWind, tenHours and
 * nightHours take the first four fields and sleepTime the fifth, with the same layout string in
 * both directions. PMVBean reads the pmv flag to choose its encoding table.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

public class SleepTimeBean extends BaseBean {
	public boolean pmv;//输入pmv
	public boolean natWind;//自然风
	public boolean tenHours;//10小时
	public boolean nightHours;
	public int sleepTime;//舒适睡眠时间

	public SleepTimeBean() {

	}

	
	@Override 
	public byte toByte() {
		return ByteUtils.encode("ABCDEEEE", Utils.parseBoolean2Byte(pmv), Utils.parseBoolean2Byte(natWind),
				Utils.parseBoolean2Byte(tenHours), Utils.parseBoolean2Byte(nightHours), sleepTime, 0, 0, 0);
	}

	@Override
	public SleepTimeBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCDEEEE", data);
		// Only a decoded 1 sets a flag; any other value leaves it false.
		pmv = arr[0] == 1;
		natWind = arr[1] == 1;
		tenHours = arr[2] == 1;
		nightHours = arr[3] == 1;
		sleepTime = arr[4];

		return this;
	};

	@Override
	public String toString() {
		return "SleepTimeBean [pmv=" + pmv + ", natWind=" + natWind + ", tenHours=" + tenHours + ", nightHours="
				+ nightHours + ", sleepTime=" + sleepTime + "]";
	}

	
}
