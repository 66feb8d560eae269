/*
 * Encodes a PMV level and a temperature into one byte, with the PMV table chosen by the linked
 * SleepTimeBean. getBean maps the raw PMV index through map and adds 12 to a nonzero temperature;
 * toByte reverses both, picking trueMap or falseMap by sleepTimeBean.pmv. sleepTimeBean must be
 * set before toByte, and getBean never sets it.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class PMVBean extends BaseBean {
	public SleepTimeBean sleepTimeBean;

	private static final Map<Integer, Float> map = new HashMap<>();
	private static final Map<Float, Integer> trueMap = new HashMap<>();
	private static final Map<Float, Integer> falseMap = new HashMap<>();

	public float pmv;
	public int temp;

	public PMVBean() {
		pmv = 100.0f;
	}

	static {
		// Indices 1 to 7 step from 3.0 down to 0.0 and 8 to 13 step back up to 3.0, so 0.5 through
		// 3.0 each appear twice; index 0 gives 100.0, the default pmv.
		map.put(0, 100.0f);
		map.put(1, 3.0f);
		map.put(2, 2.5f);
		map.put(3, 2.0f);
		map.put(4, 1.5f);
		map.put(5, 1.0f);
		map.put(6, 0.5f);
		map.put(7, 0.0f);
		map.put(8, 0.5f);
		map.put(9, 1.0f);
		map.put(10, 1.5f);
		map.put(11, 2.0f);
		map.put(12, 2.5f);
		map.put(13, 3.0f);

		falseMap.put(100.0f, 0);
		falseMap.put(3.0f, 1);
		falseMap.put(2.5f, 2);
		falseMap.put(2.0f, 3);
		falseMap.put(1.5f, 4);
		falseMap.put(1.0f, 5);
		falseMap.put(0.5f, 6);
		falseMap.put(0.0f, 7);

		trueMap.put(0.5f, 8);
		trueMap.put(1.0f, 9);
		trueMap.put(1.5f, 10);
		trueMap.put(2.0f, 11);
		trueMap.put(2.5f, 12);
		trueMap.put(3.0f, 13);

	}

	@Override
	public byte toByte() {
		// pmv must be a key of the chosen table, so 0.0 and 100.0 work only with the flag off; any
		// other value makes get return null and unboxing it throws.
		int pmvBit = sleepTimeBean.pmv ? trueMap.get(pmv) : falseMap.get(pmv);
		// 编码时温度减12，与getBean中的加12对应
		int tempBit = temp;
		if (tempBit != 0) {
			tempBit = tempBit - 12;
		}
		return ByteUtils.encode("AAABBBBB", pmvBit, tempBit, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public PMVBean getBean(byte data) {
		int[] arr = ByteUtils.decode("AAABBBBB", data);
		// Raw 14 decodes to 26, while raw 0 leaves temp at its previous value.
		if (arr[1] != 0) {
			temp = arr[1] + 12;
		}
		pmv = map.get(arr[0]);

		return this;
	};

	@Override
	public String toString() {
		return "PMVBean [sleepTimeBean=" + sleepTimeBean + ", pmv=" + pmv + ", temp=" + temp + "]";
	}

}
