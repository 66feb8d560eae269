/*
 * Checks that a C0 reply decodes into AirBean's bit-field beans, and that a control frame built by
 * DeviceMessage has the right header, CRC8 and checksum and reads back through the C0 decoder.
 * Also checks that ModeBean keeps the lowest set temperatures, both whole and half degree.
 */
package com.branoro.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.bean.AirBean;
import com.branoro.bean.ModeBean;
import com.branoro.util.Utils;

import org.junit.Test;

public class DeviceMessageTest {

	/** The C0 reply of com.branoro.test.FirstTest: a cooling unit on at 26 degrees, fan 102. */
	private static final byte[] C0_FRAME = {-86, 34, -84, 0, 0, 0, 0, 0, 0, 2, -64, 1, 74, 102, 127, 127, 0, 0, 0, 0,
			4, 110, -1, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, -109, -73};

	@Test
	public void c0ReplyDecodesThroughTheBitFieldBeans() {
		// These are the same bytes as ReplyParsingTest's C0_FRAME, but here the set temperature
		// reads as the float 26.0.
		AirBean status = new AirBean((byte) 0xC0).getDeviceBean(C0_FRAME);
		assertTrue(status.cmd40.switchBean.powerStatus);
		assertEquals(2, status.cmd40.modeBean.mode);
		assertEquals(26.0f, status.cmd40.modeBean.setTemperature, 0);
		assertEquals(102, status.cmd40.windSpeedBean.windSpeed);
		// The body's CRC8 and the frame's checksum as the appliance sent them.
		assertEquals(0x93, Utils.getCRC(java.util.Arrays.copyOfRange(C0_FRAME, 10, 33), 23));
		// The CRC covers the 23 body bytes at indices 10 to 32, and the checksum makes bytes 1 to
		// the end sum to zero modulo 256.
		assertEquals(0, sum(C0_FRAME, 1, C0_FRAME.length) & 0xFF);
	}

	@Test
	public void setFrameCarriesHeaderChecksumAndCrcAndReadsBack() {
		AirBean set = new AirBean((byte) 0x40);
		set.cmd40.switchBean.powerStatus = true;
		set.cmd40.modeBean.mode = 4;
		set.cmd40.modeBean.setTemperature = 24.5f;
		set.cmd40.windSpeedBean.windSpeed = 40;
		set.cmd40.swingBean.updownFan = 3;
		// A control frame around a 24-byte body: ten header bytes, the body, its CRC8 at index 34,
		// then the checksum, 36 bytes in all.
		byte[] frame = new DeviceMessage().getMessage(set, MsgType.DEVICE_CONTROL);

		assertEquals(10 + 25 + 1, frame.length);
		assertEquals((byte) 0xAA, frame[0]);
		assertEquals(frame.length - 1, frame[1]);
		assertEquals((byte) 0xAC, frame[2]);
		assertEquals(MsgType.DEVICE_CONTROL, frame[9]);
		assertEquals(0x40, frame[10]);
		assertEquals(0, sum(frame, 1, frame.length) & 0xFF);
		assertEquals(Utils.getCRC(java.util.Arrays.copyOfRange(frame, 10, 34), 24), frame[34] & 0xFF);

		// The frame is read back with the C0 decoder, so the control layout must match the status
		// layout for these fields.
		AirBean back = new AirBean((byte) 0xC0).getDeviceBean(frame);
		assertTrue(back.cmd40.switchBean.powerStatus);
		assertEquals(4, back.cmd40.modeBean.mode);
		assertEquals(24.5f, back.cmd40.modeBean.setTemperature, 0);
		assertEquals(40, back.cmd40.windSpeedBean.windSpeed);
		assertEquals(3, back.cmd40.swingBean.updownFan);
	}

	@Test
	public void lowestSetTemperaturesReadBack() {
		ModeBean mode = new ModeBean();
		// Both 16.5 and 16 must come back unchanged through toByte and getBean, so the half degree
		// at the bottom of the range is kept.
		mode.setTemperature = 16.5f;
		assertEquals(16.5f, new ModeBean().getBean(mode.toByte()).setTemperature, 0);
		mode.setTemperature = 16f;
		assertEquals(16f, new ModeBean().getBean(mode.toByte()).setTemperature, 0);
	}

	private static int sum(byte[] data, int from, int to) {
		// Sums the signed bytes as a plain int, and callers mask the low 8 bits.
		int s = 0;
		for (int i = from; i < to; i++) {
			s += data[i];
		}
		return s;
	}
}
