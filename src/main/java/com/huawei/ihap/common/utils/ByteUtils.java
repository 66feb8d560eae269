/*
 * Converts byte arrays to hex strings of two lowercase digits per byte, and back again;
 * EncryptUtils uses it for digest bytes, cipher bytes and cipher text.
 */
package com.huawei.ihap.common.utils;

import java.util.Locale;

public class ByteUtils {

	public final static String HEX_SYMBOL = "0x";
	public final static int HEX_VALUE_START = 2;
	public final static String HEX_SPLIT = ",";

	public static String parseByte2HexStr(byte[] bytes) {

		StringBuffer strBuff = new StringBuffer();
		for (byte b : bytes) {
			String hex = Integer.toHexString(b);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}

			// Negative bytes widen to ints with leading ones, so -128 gives ffffff80, and keeping
			// the last two characters leaves 80.
			strBuff.append(hex.substring(hex.length() - HEX_VALUE_START));
		}

		return strBuff.toString().toLowerCase(Locale.US);

	}

	public static byte[] parseHexStr2Byte(String hexStr) {

		if (hexStr.length() < 1) {
			return null;
		}

		// An odd length drops the last digit, so abc gives the single byte 0xab; a non-hex digit
		// makes parseInt throw.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(
					hexStr.substring(i * 2 + 1, i * 2 + HEX_VALUE_START), 16);
			result[i] = (byte) (high * 16 + low);
		}

		return result;

	}

}
