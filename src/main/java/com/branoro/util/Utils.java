package com.branoro.util;

/**
 * Frame helpers shared by the bit-field beans: the CRC8 of a body and the small conversions the
 * beans and logs use.
 */
public class Utils {

	/**
	 * CRC-8 (reflected polynomial 0x8C, initial value 0) over the first len bytes of data; the
	 * appliance body ends with it.
	 */
	public static int getCRC(byte[] data, int len) {
		int crc = 0;
		// len must not exceed data.length, or the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < len; i++) {
			// & 0xFF stops negative bytes from sign-extending into crc.
			crc ^= data[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				// crc stays within 0..255.
				crc = (crc & 0x01) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
			}
		}
		return crc;
	}

	public static int parseBoolean2Byte(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * Each byte as two upper-case hex digits, for logs.
	 */
	public static String[] parseBytes2HexStr(byte[] data) {
		String[] hex = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each byte prints as an unsigned value, 00 to FF.
			hex[i] = String.format("%02X", data[i] & 0xFF);
		}
		return hex;
	}
}
