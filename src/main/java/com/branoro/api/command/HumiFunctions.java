/*
 * Reads a device's capability report into a HumiFunctions bean. getDeviceBean skips a 10-byte
 * header and checks for a 0xB5 marker. It then walks records of set, group and length bytes,
 * passing each one to setFuncEnable. For group 2, setFuncEnable fills MotorType, light and humi,
 * and expands humi into the High/Middle/Low/Strong/Auto/NoPolar flags.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 机型检测的出来的功能列表
 *
 */

public class HumiFunctions extends DeviceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 0x00 */
	public static final int Motor_normal = 0;
	/** 0x01 */
	public static final int Motor_wuji = 1;
	/** 0x02 */
	public static final int Motor_Level1 = 2;
	/** 0x03 */
	public static final int Motor_Level2 = 3;
	/** 0x04 */
	public static final int Motor_Level3 = 4;
	/** 0x05 */
	public static final int Motor_Level4 = 5;
	/** 0x06 */
	public static final int Motor_Level5 = 6;
	/** 0x07 */
	public static final int Motor_Level6 = 7;
	// 电机类型，取值见 Motor_* 常量
	public int MotorType = Motor_wuji;

	public int humi;
	public int light;
	public boolean NoPolar;
	public boolean Auto;
	public boolean High;
	public boolean Middle;
	public boolean Low;
	public boolean Strong;

	/**
	 * Sets MotorType, humi and light only. The boolean flags stay as they are, so humi 3 here does
	 * not turn on High/Middle/Low the way parsing a 3 would.
	 */
	public void setAsDefault() {

		MotorType = Motor_Level6;
		humi = 3;
		light = 2;
	}

	/**
	 * Produces a JSON-like string such as {"MotorType":7,"humi":3,"light":2}; the boolean flags
	 * are left out.
	 */
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("{");

		sb.append("\"MotorType\":");
		sb.append(MotorType);
		sb.append(",");

		sb.append("\"humi\":");
		sb.append(humi);

		sb.append(",");
		sb.append("\"light\":");
		sb.append(light);

		sb.append("}");

		return sb.toString();
	}

	public static String printHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a negative byte into 0-255, so -75 prints as "b5" rather than
			// "ffffffb5".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				// Pads one-digit values to two digits, e.g. 0x0a becomes "0a". Every byte,
				// including the last, is followed by a comma.
				hex = '0' + hex;
			}
			sb.append(hex + ",");

		}
		return sb.toString();
	}

	public byte[] toBytes() {
		return null;
	}

	@Override
	public DeviceBean getDeviceBean(byte[] data) {
		String result = printHexString(data);
		Log.d("rawData", "result = " + result);
		HumiFunctions bean = new HumiFunctions();
		// Ten bytes or fewer means there is no body, so the result keeps its defaults (MotorType
		// Motor_wuji, numbers 0, flags false).
		if (data.length <= 10) {
			return bean;
		}
		byte[] cloudbyte = Arrays.copyOfRange(data, 10, data.length);
		// Bytes are signed, so the 0xB5 marker compares as -75.
		int grouplable = cloudbyte[0];
		if (grouplable == -75 && cloudbyte.length > 1) {// 0xB5

			int groupCount = cloudbyte[1];
			// The cursor points at the length byte of the current record, with the set and group
			// bytes just before it. For B5 01 10 02 01 07 the first record reads set 16, group 2,
			// length 1 and value 7, which gives MotorType 7.
			int cursor = 2 + 1 + 1;// start byte
			int funcNO = 0;
			while (true) {
				if (cursor >= cloudbyte.length) {
					break;
				}
				int funcSet = cloudbyte[cursor - 2];
				int funcGroup = cloudbyte[cursor - 1];
				int funcLen = cloudbyte[cursor];
				// A length byte of 0, or one above 0x7F (negative when read as a signed byte),
				// ends parsing. So does a record with no value byte.
				if (funcLen <= 0 || cursor + 1 >= cloudbyte.length) {
					break;
				}

				byte[] funcenable = new byte[funcLen];

				// Only the first value byte is used; any further bytes of a longer record are
				// skipped by the cursor step.
				funcenable[0] = cloudbyte[cursor + 1];
				setFuncEnable(funcGroup, funcSet, funcenable, bean);
				// Moves past the length byte, funcLen value bytes, and the next record's set and
				// group bytes. For example, from 4 with length 1 it moves to 8.
				cursor = funcLen + cursor + 2 + 1;
				funcNO++;
				// Stops after groupCount records. A count of 0 or below never matches, so only the
				// bounds checks end the loop.
				if (funcNO == groupCount) {
					break;
				}

			}
		}
		return bean;
	}

	private void setFuncEnable(int group, int set, byte[] funcenable, HumiFunctions bean) {
		if (group == 2) {

			switch (set) {
			case 16:
				bean.MotorType = funcenable[0];
				break;
			case 36:
				bean.light = funcenable[0];
				break;
			case 35:
				bean.humi = funcenable[0];
				// -1 (0xFF) sets NoPolar alone; 1 sets Middle; 2 sets High and Low; 3 sets High,
				// Middle and Low; 4 adds Strong to 3. 5 sets High, Low and Auto; 6 adds Middle to
				// 5; 7 sets all five. Any other value leaves the flags unchanged.
				switch (bean.humi) {
				case -1:
					bean.High = bean.Middle = bean.Low = bean.Strong = bean.Auto = false;
					bean.NoPolar = true;
					break;
				case 0:
					bean.High = bean.Middle = bean.Low = bean.Strong = bean.Auto = bean.NoPolar = false;
					break;
				case 1:
					bean.High = bean.Low = bean.Strong = bean.Auto = bean.NoPolar = false;
					bean.Middle = true;
					break;
				case 2:
					bean.Middle = bean.Strong = bean.Auto = bean.NoPolar = false;
					bean.High = bean.Low = true;
					break;
				case 3:
					bean.Strong = bean.Auto = bean.NoPolar = false;
					bean.High = bean.Middle = bean.Low = true;
					break;
				case 4:
					bean.Auto = bean.NoPolar = false;
					bean.High = bean.Middle = bean.Low = bean.Strong = true;
					break;
				case 5:
					bean.Middle = bean.Strong = bean.NoPolar = false;
					bean.High = bean.Low = bean.Auto = true;
					break;
				case 6:
					bean.Strong = bean.NoPolar = false;
					bean.High = bean.Low = bean.Auto = bean.Middle = true;

					break;
				case 7:
					bean.NoPolar = false;
					bean.High = bean.Low = bean.Auto = bean.Middle = bean.Strong = true;

					break;

				default:
					break;
				}

				break;

			default:
				break;
			}
		}

	}

}
