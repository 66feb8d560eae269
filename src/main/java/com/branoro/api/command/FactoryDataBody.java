package com.branoro.api.command;

import com.branoro.api.command.dehumidificator.DataBodyDeHumiQuery;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiResponse;
import com.branoro.api.command.humidificator.DataBodyHumiQuery;
import com.branoro.api.command.humidificator.DataBodyHumiRequest;
import com.branoro.api.command.humidificator.DataBodyHumiResponse;
import com.branoro.bean.command.CmdB5;
import com.branoro.message.MsgType;
import com.branoro.util.Utils;

/**
 * Base of the appliance frame bodies and the factory that picks the body for a command.
 *
 * A frame is the 10-byte header, the body and one checksum byte:
 * [0] 0xAA, [1] frame length less one, [2] appliance type, [3..7] 0, [8] protocol version,
 * [9] message type (0x02 control, 0x03 query), then the body, whose last bytes are a sequence
 * number and the CRC8 of the body before it, and last the checksum, which makes bytes 1 to the
 * end add up to 0 modulo 256.
 */
public abstract class FactoryDataBody implements DataBodyDevInterface {

	/**
	 * Bytes 0 to 9 of every frame; the body starts at this index.
	 */
	private static final int HEAD_LENGTH = 10;

	/**
	 * Sequence number of the (de)humidifier frames, shared by all of them.
	 */
	protected static int mOrder = 0;

	/**
	 * Protocol version of the current appliance (0 for the old ones, 3 for the new ones); every
	 * frame carries it in byte 8.
	 */
	private static byte protocol = 0;

	public static byte getProtocol() {
		return protocol;
	}

	/**
	 * An instance method on a static field: setting the version through any body changes byte 8 of
	 * every frame built afterwards, by any body.
	 */
	public void updateProtocol(byte version) {
		protocol = version;
	}

	/**
	 * Air conditioner control frame.
	 */
	protected byte[] addHead(byte[] body) {
		return addHead(body, (byte) 0xAC);
	}

	/**
	 * Control frame for the appliance type given.
	 */
	protected byte[] addHead(byte[] body, byte type) {
		return addHead(body, type, false);
	}

	/**
	 * Frame for the appliance type given, a query when isQuery is true and a control otherwise.
	 */
	protected byte[] addHead(byte[] body, byte type, boolean isQuery) {
		// Uses the version last given to updateProtocol, which is 0 until then.
		return frame(body, type, protocol, isQuery ? MsgType.DEVICE_QUERY : MsgType.DEVICE_CONTROL);
	}

	/**
	 * Air conditioner query frame.
	 */
	protected byte[] addQueryHead(byte[] body) {
		return addHead(body, (byte) 0xAC, true);
	}

	/**
	 * Capability (0xB5) and property (0xB1) queries are queries.
	 */
	protected byte[] addQueryB5Header(byte[] body, byte type) {
		return addHead(body, type, true);
	}

	/**
	 * Property settings (0xB0) are controls.
	 */
	protected byte[] addQueryB0Header(byte[] body, byte type) {
		return addHead(body, type, false);
	}

	/**
	 * Frame with the protocol version and message type given instead of the current ones.
	 */
	protected byte[] addPowerHead(byte[] body, byte type, byte version, byte msgType) {
		// The static protocol is neither read nor changed here.
		return frame(body, type, version, msgType);
	}

	private static byte[] frame(byte[] body, byte type, byte version, byte msgType) {
		// Bytes 3 to 7 stay 0 from the array's creation.
		byte[] data = new byte[HEAD_LENGTH + body.length + 1];
		data[0] = (byte) 0xAA;
		// A 24-byte body gives 10 + 24 + 1 = 35 bytes, so byte 1 is 34 (0x22).
		data[1] = (byte) (data.length - 1);
		data[2] = type;
		data[8] = version;
		data[9] = msgType;
		System.arraycopy(body, 0, data, HEAD_LENGTH, body.length);
		int sum = 0;
		// Byte 0 (0xAA) is left out of the sum.
		for (int i = 1; i < data.length - 1; i++) {
			sum += data[i];
		}
		// Only the low 8 bits matter: a sum of 500 gives -500, stored as 0x0C, and 500 + 12 = 512,
		// which is 0 modulo 256.
		data[data.length - 1] = (byte) (-sum);
		return data;
	}

	/**
	 * The frame of this body for an air-to-water heat pump (0xC3): the frame toBytes builds, with
	 * 0xC3 as the appliance type and the checksum made again; null where toBytes gives null.
	 */
	public byte[] toAtwBytes() {
		byte[] data = toBytes();
		// With nothing past the header there is no body to move, so the frame is returned as it
		// is.
		if (data == null || data.length <= HEAD_LENGTH) {
			return data;
		}
		// Leaves out the old checksum; a new one is needed because byte 2 changes.
		byte[] body = new byte[data.length - HEAD_LENGTH - 1];
		System.arraycopy(data, HEAD_LENGTH, body, 0, body.length);
		// Keeps the version and message type that toBytes chose rather than the current protocol.
		return frame(body, (byte) 0xC3, data[8], data[9]);
	}

	/**
	 * The first len values of a codec buffer as bytes.
	 */
	protected byte[] toBytes(int[] buffer, int len) {
		// len must not exceed buffer.length; each value keeps only its low 8 bits, so 0x1AC
		// becomes 0xAC.
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			data[i] = (byte) buffer[i];
		}
		return data;
	}

	public static int getCRC(byte[] data, int len) {
		return Utils.getCRC(data, len);
	}

	/**
	 * The bytes as upper-case hex pairs separated by spaces, e.g. "AA 22 AC".
	 */
	public static String printHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(printHexString(data[i]));
		}
		return sb.toString();
	}

	public static String printHexString(byte b) {
		// The mask stops a negative byte from printing sign-extended, so (byte) 0xAA prints as AA.
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * Reads hex pairs, skipping spaces and commas; "AA 22 ac" gives {0xAA, 0x22, 0xAC}.
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			// A null string gives an empty array rather than an exception.
			return new byte[0];
		}
		String digits = hex.replaceAll("[\\s,]", "");
		// An odd digit count drops the last digit; a pair that is not hex throws
		// NumberFormatException.
		byte[] data = new byte[digits.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * 0x40 gives the air conditioner control body, 0x41 the power-usage body; other values give
	 * null.
	 */
	public static FactoryDataBody createFactoryDataBody(int cmd) {
		if (cmd == 0x40 || cmd == 0x41) {
			return new DataBodyDevOld(cmd);
		}
		return null;
	}

	/**
	 * The air conditioner status query.
	 */
	public static FactoryDataBody createQueryRequest() {
		return new DataBodyDevQuery();
	}

	/**
	 * The status query of the appliance type given (0xAC, 0xA1 or 0xFD), or null.
	 */
	public static FactoryDataBody queryRequest(byte type) {
		// The byte casts are needed because 0xAC and the other codes are int constants above 127.
		switch (type) {
			case (byte) 0xAC:
				return new DataBodyDevQuery();
			case (byte) 0xA1:
				return new DataBodyDeHumiQuery();
			case (byte) 0xFD:
				return new DataBodyHumiQuery();
			default:
				return null;
		}
	}

	/**
	 * The air conditioner query that is answered with the power readings.
	 */
	public static FactoryDataBody queryKWRequest() {
		return new DataBodyQuery41();
	}

	/**
	 * The control body of the appliance type given (0xAC, 0xA1 or 0xFD), or null.
	 */
	public static FactoryDataBody cmdRequest(byte type) {
		switch (type) {
			case (byte) 0xAC:
				return new DataBodyDevOld(0x40);
			case (byte) 0xA1:
				return new DataBodyDeHumiRequest();
			case (byte) 0xFD:
				return new DataBodyHumiRequest();
			default:
				return null;
		}
	}

	/**
	 * The control body of an air conditioner (0xAC) or an air-to-water heat pump (0xC3) that sends
	 * the half degree only to a unit whose functions (0xB5) say it takes one; other types as
	 * cmdRequest(type).
	 */
	public static FactoryDataBody cmdRequest(byte type, CmdB5 functions) {
		// Without the casts the byte would be widened to a negative int and would never equal 0xAC
		// or 0xC3.
		if (type == (byte) 0xAC || type == (byte) 0xC3) {
			return new DataBodyDevOld(0x40, functions);
		}
		return cmdRequest(type);
	}

	/**
	 * The air conditioner query that also switches its display light (DataBodyQueryLight).
	 */
	public static FactoryDataBody cmdLightRequest() {
		return new DataBodyQueryLight();
	}

	/**
	 * The parser of the status replies of the appliance type given (0xAC, 0xA1 or 0xFD), or null.
	 */
	public static FactoryDataBody cmdResponse(byte type, int index) {
		switch (type) {
			case (byte) 0xAC:
				return new DataResponseOld();
			case (byte) 0xA1:
				return new DataBodyDeHumiResponse();
			case (byte) 0xFD:
				return new DataBodyHumiResponse();
			default:
				return null;
		}
	}

	public static FactoryDataBody createQueryB5Request(byte type) {
		return new DataBodyQueryBFive(type);
	}

	public static FactoryDataBody createQueryB0Request(int type) {
		return new DataBodyContralB0(type);
	}

	/**
	 * A property frame: the blowing and avoid query for 0xB1, the setting of property type to
	 * request otherwise (built as version A's DataBodyDevNew).
	 */
	public static FactoryDataBody createQueryB0Request(int type, byte request, byte soundByte) {
		return new com.example.mideaoem.data.DataBodyDevNew(type, request, soundByte);
	}

	public static FactoryDataBody createQueryB1Request() {
		return new DataBodyQueryB1();
	}
}
