package com.branoro.api.command;

import com.branoro.util.Utils;

/**
 * Codec of the dehumidifier (0xA1) and humidifier (0xFD) bodies between the fields below and the
 * bytes of a frame body. Both appliances share one body layout of 24 bytes; byte 0 is the
 * command: 0x41 query, 0x48 control, and the appliance answers both with its status, 0xC8.
 *
 * <pre>
 * [1]  bit 0 runStatus, bit 6 the key sound (btnSound for a control, sound for a query),
 *      bit 7 controlSource
 * [2]  mode        [3]  windSpeed
 * [4]  timer-on switch, [5] hour, [6] minute      [7] timer-off switch, [8] hour, [9] minute
 * [10] bit 0 timingIsValid, bits 1-3 timingType
 * [11] set humidity, [12] its tenths
 * [13] bit 0 ion, bit 1 pump, bit 2 pump flag     [14] swing   [15] display class (0 on, 7 off)
 * [16] optCommand
 * status only: [17] current humidity, [18] its tenths, [19] water tank, [20] bit 0 filter,
 *      [21] error code
 * [22] sequence number (order), [23] the CRC8 of the bytes before it
 * </pre>
 */
public class fcCon {

	public static final byte DEHUMI = (byte) 0xA1;
	public static final byte HUMI = (byte) 0xFD;

	/**
	 * The ion setting of the last status read; the next control sends it back.
	 */
	public static int ionSet;

	public static final int BODY_LENGTH = 24;
	public static final int CMD_QUERY = 0x41;
	public static final int CMD_CONTROL = 0x48;
	public static final int CMD_STATUS = 0xC8;

	/** The two function codes of stdAirConEx_pro2byte. */
	public static final int FUNC_QUERY = 1;
	public static final int FUNC_CONTROL = 4;

	public int sound;
	public int btnSound;
	public int controlSource;
	public int optCommand;
	public int order;

	public int runStatus;
	public int mode_F1_return;
	public int mode_FD_return;
	public int windSpeed;

	public int timingOnSwitch;
	public int timingOnHour;
	public int timingOnMinute;
	public int timingOffSwitch;
	public int timingOffHour;
	public int timingOffMinute;
	public int timingIsValid;
	public int timingType;

	public int humidity;
	public int humidity_set_dot;
	public int humidity_cur;
	public int humidity_cur_dot;

	public int ionSetSwitch;
	public int pumpSwitch;
	public int pumpSwitch_flag;
	public int upanddownSwing;
	public int displayClass;

	public int tankShow;
	public int filterShow;
	public int errCode;

	/**
	 * Writes the body of a query (func 1) or a control (func 4) into out and returns its length,
	 * also stored in outLen[0]; any other func writes nothing and returns 0. table is the codec
	 * table of the caller (0xA1 or 0xFD); both share the layout above.
	 */
	public int stdAirConEx_pro2byte(int table, int func, int[] out, int outSize, int[] outLen, int outLenSize) {
		// Returns before writing anything when out is shorter than the body, so a small buffer is
		// never overrun.
		if ((func != FUNC_QUERY && func != FUNC_CONTROL) || outSize < BODY_LENGTH) {
			return 0;
		}
		// Clears the body so that a query's unused bytes and a control's status-only bytes are 0.
		for (int i = 0; i < BODY_LENGTH; i++) {
			out[i] = 0;
		}
		if (func == FUNC_QUERY) {
			out[0] = CMD_QUERY;
			// A query carries only the key sound, in bit 6.
			out[1] = (sound & 0x01) << 6;
		} else {
			out[0] = CMD_CONTROL;
			out[1] = (runStatus & 0x01) | ((btnSound & 0x01) << 6) | ((controlSource & 0x01) << 7);
			// The dehumidifier sets both mode fields, the humidifier only the second.
			out[2] = (mode_FD_return != 0 ? mode_FD_return : mode_F1_return) & 0xFF;
			// Bit 7 of the wind speed byte is never sent.
			out[3] = windSpeed & 0x7F;
			out[4] = timingOnSwitch & 0x01;
			out[5] = timingOnHour & 0xFF;
			out[6] = timingOnMinute & 0xFF;
			out[7] = timingOffSwitch & 0x01;
			out[8] = timingOffHour & 0xFF;
			out[9] = timingOffMinute & 0xFF;
			// Valid with type 3 gives 0x01 | 0x06 = 0x07.
			out[10] = (timingIsValid & 0x01) | ((timingType & 0x07) << 1);
			out[11] = humidity & 0xFF;
			out[12] = humidity_set_dot & 0xFF;
			out[13] = (ionSetSwitch & 0x01) | ((pumpSwitch & 0x01) << 1) | ((pumpSwitch_flag & 0x01) << 2);
			out[14] = upanddownSwing & 0xFF;
			out[15] = displayClass & 0xFF;
		}
		// Written for both a query and a control, after the bytes that depend on func.
		out[16] = optCommand & 0xFF;
		out[BODY_LENGTH - 2] = order & 0xFF;
		// The CRC covers bytes 0 to 22, sequence number included, and goes into byte 23.
		byte[] crc = new byte[BODY_LENGTH - 1];
		for (int i = 0; i < crc.length; i++) {
			crc[i] = (byte) out[i];
		}
		out[BODY_LENGTH - 1] = Utils.getCRC(crc, crc.length);
		// outLen is written only when the caller says it has room.
		if (outLenSize > 0) {
			outLen[0] = BODY_LENGTH;
		}
		return BODY_LENGTH;
	}

	/**
	 * Reads a status body (0xC8) into the fields. buffer holds len values 0..255; when it starts
	 * with 0xAA it is a whole frame and the body at byte 10 is read. Returns 1 and sets out[0] to 1
	 * when a status was read, 0 otherwise (type is the body type the caller expects, 1 for the
	 * status).
	 */
	public int stdAirConEx_byte2pro(int[] buffer, int len, int type, int[] out, int outSize) {
		// An 0xAA first value marks a whole frame, whose body starts after the 10-byte header.
		int start = (len > 0 && (buffer[0] & 0xFF) == 0xAA) ? 10 : 0;
		// A short buffer, or a body that is not a status, leaves every field unchanged.
		if (len - start < BODY_LENGTH || (buffer[start] & 0xFF) != CMD_STATUS) {
			if (outSize > 0) {
				out[0] = 0;
			}
			return 0;
		}
		int[] b = new int[BODY_LENGTH];
		for (int i = 0; i < BODY_LENGTH; i++) {
			// Masking keeps each value in 0 to 255 whatever the caller passed.
			b[i] = buffer[start + i] & 0xFF;
		}
		runStatus = b[1] & 0x01;
		btnSound = (b[1] >> 6) & 0x01;
		controlSource = (b[1] >> 7) & 0x01;
		// Both mode fields get the same byte; the next control sends mode_FD_return whenever it is
		// not 0.
		mode_F1_return = b[2];
		mode_FD_return = b[2];
		windSpeed = b[3] & 0x7F;
		timingOnSwitch = b[4] & 0x01;
		timingOnHour = b[5];
		timingOnMinute = b[6];
		timingOffSwitch = b[7] & 0x01;
		timingOffHour = b[8];
		timingOffMinute = b[9];
		timingIsValid = b[10] & 0x01;
		timingType = (b[10] >> 1) & 0x07;
		humidity = b[11];
		humidity_set_dot = b[12];
		ionSetSwitch = b[13] & 0x01;
		pumpSwitch = (b[13] >> 1) & 0x01;
		pumpSwitch_flag = (b[13] >> 2) & 0x01;
		upanddownSwing = b[14];
		displayClass = b[15];
		optCommand = b[16];
		humidity_cur = b[17];
		humidity_cur_dot = b[18];
		tankShow = b[19];
		filterShow = b[20] & 0x01;
		errCode = b[21];
		order = b[BODY_LENGTH - 2];
		if (outSize > 0) {
			out[0] = 1;
		}
		return 1;
	}

	/**
	 * The same for a body given as bytes.
	 */
	public int stdAirConEx_byte2pro(byte[] buffer, int len, int type, int[] out, int outSize) {
		// len must not exceed buffer.length; type is passed through unchanged.
		int[] values = new int[len];
		for (int i = 0; i < len; i++) {
			values[i] = buffer[i] & 0xFF;
		}
		return stdAirConEx_byte2pro(values, len, type, out, outSize);
	}
}
