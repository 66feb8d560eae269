/*
 * Parses appliance replies into beans and checks the fields they yield. The cases are the C0
 * status, its timers read by both DeviceStatus and the com.example.mideaoem parser, the B0 and B1
 * property records, the C1 power reading, the B5 temperature ranges, and the functions looked up
 * from a serial number. frame wraps a hand-made body in a header, CRC8 and checksum, so each test
 * only spells out body bytes.
 */
package com.branoro.api.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branoro.api.logic.CmdB5Logic;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyParsingTest {

	private static final byte[] C0_FRAME = {-86, 34, -84, 0, 0, 0, 0, 0, 0, 2, -64, 1, 74, 102, 127, 127, 0, 0, 0, 0,
			4, 110, -1, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, -109, -73};

	/** An air conditioner frame around the body given, with the body's CRC8 and the checksum. */
	private static byte[] frame(byte... bodyWithoutCrc) {
		// The frame is ten header bytes, the body, then its CRC8 and the checksum. Byte 1 holds
		// the length less one, so a 12-byte body gives a 24-byte frame with 23 in byte 1.
		byte[] frame = new byte[10 + bodyWithoutCrc.length + 2];
		frame[0] = (byte) 0xAA;
		frame[1] = (byte) (frame.length - 1);
		frame[2] = (byte) 0xAC;
		frame[9] = 0x03;
		System.arraycopy(bodyWithoutCrc, 0, frame, 10, bodyWithoutCrc.length);
		frame[frame.length - 2] = (byte) Utils.getCRC(bodyWithoutCrc, bodyWithoutCrc.length);
		int sum = 0;
		// Sums the bytes from index 1 through the CRC, so writing -sum last makes all bytes after
		// the first sum to zero modulo 256.
		for (int i = 1; i < frame.length - 1; i++) {
			sum += frame[i];
		}
		frame[frame.length - 1] = (byte) -sum;
		return frame;
	}

	@Test
	public void c0ReplyGivesTheStatus() {
		// The shared frame is cloned so that each parse works on its own copy.
		DeviceStatus status = (DeviceStatus) FactoryDataBody.cmdResponse((byte) 0xAC, 0).toObject(C0_FRAME.clone());

		assertEquals(1, status.powerStatus);
		assertEquals(2, status.mode);
		assertEquals(102, status.fanSpeed);
		assertEquals(1, status.tempUnit);
		// With tempUnit 1 the set temperature comes out as 79, while DeviceMessageTest's AirBean
		// reads 26.0 from the same bytes.
		assertEquals(79, status.setTemperature);
		assertEquals(86, status.indoor_temp);
	}

	@Test
	public void c0TimersReadInQuartersAndMinutesAsTheControlSendsThem() {
		// Takes the 23-byte body without its CRC, because frame recomputes the CRC and checksum
		// after the timer bytes change.
		byte[] body = java.util.Arrays.copyOfRange(C0_FRAME, 10, 33);
		body[4] = (byte) (0x80 | 1 << 2 | 2); // on in 1 h, 2 quarters
		body[5] = (byte) (0x80 | 2 << 2 | 1); // off in 2 h, 1 quarter
		body[6] = 0x53; // and 5, 3 minutes
		// Both parsers must read the same minutes: 2 quarters plus 5 minutes give 35, and 1
		// quarter plus 3 minutes give 18.
		DeviceStatus status = (DeviceStatus) FactoryDataBody.cmdResponse((byte) 0xAC, 0).toObject(frame(body));
		com.example.mideaoem.data.DeviceStatus versionB = (com.example.mideaoem.data.DeviceStatus)
				new com.example.mideaoem.data.DataResponseOld().toObject(frame(body));

		assertEquals(1, status.timer_on_hour);
		assertEquals(35, status.timer_on_min);
		assertEquals(2, status.timer_off_hour);
		assertEquals(18, status.timer_off_min);
		assertEquals(35, versionB.timer_on_min);
		assertEquals(18, versionB.timer_off_min);
	}

	@Test
	public void b0AndB1RecordsGiveTheNoWindFeelAndSoundProperties() {
		// records: id low, id high, result, length, value; 24 is no-wind feel, 26 the sound
		byte[] b0 = frame((byte) 0xB0, (byte) 2, (byte) 24, (byte) 0, (byte) 0, (byte) 1, (byte) 1,
				(byte) 26, (byte) 0, (byte) 0, (byte) 1, (byte) 0);
		byte[] b1 = frame((byte) 0xB1, (byte) 2, (byte) 24, (byte) 0, (byte) 0, (byte) 1, (byte) 0,
				(byte) 26, (byte) 0, (byte) 0, (byte) 1, (byte) 1);

		// The 2 after each command byte counts the records that follow. B0 carries 1 for no-wind
		// feel and 0 for sound, and B1 carries the reverse, so the flags come out opposite.
		B0Status set = new B0Status().getB0Status(b0);
		B1Status read = new B1Status().getB1Status(b1);

		assertTrue(set.isNoWindFeelOn);
		assertFalse(set.isBuzzerOn);
		assertFalse(read.isNoWindFeelOn);
		assertTrue(read.isBuzzerOn);
	}

	@Test
	public void noWindOnMeIsOnAtTwoAsThePagesSetIt() {
		// 0x42 is no wind on me: 2 on, 1 off
		B1Status on = new B1Status().getB1Status(frame((byte) 0xB1, (byte) 1, (byte) 0x42, (byte) 0, (byte) 0, (byte) 1, (byte) 2));
		// A value of 1 reads as off, so the flag is true only at 2.
		B1Status off = new B1Status().getB1Status(frame((byte) 0xB1, (byte) 1, (byte) 0x42, (byte) 0, (byte) 0, (byte) 1, (byte) 1));

		assertTrue(on.isOneKeyNoWindOnMeOn);
		assertFalse(off.isOneKeyNoWindOnMeOn);
	}

	@Test
	public void c1ReplyGivesThePowerReadingFromItsBcdBytes() {
		byte[] body = new byte[19];
		body[0] = (byte) 0xC1;
		body[16] = 0x12;
		body[17] = 0x34;
		// The bytes 0x12, 0x34 and 0x05 at body offsets 16 to 18 read as the digit pairs 12, 34
		// and 05, joined as "12.3405".
		body[18] = 0x05;

		C1Status status = (C1Status) new DataResponseC1().toObject(frame(body));

		assertEquals("12.3405", status.strNum);
	}

	@Test
	public void b5TemperatureRangesTellTheHalfDegreeByTheirSeventhByte() {
		// 0x25: the doubled lower and upper limits of cool, auto and heat, then the half degree
		CmdB5 whole = (CmdB5) new CmdB5().getDeviceBean(frame((byte) 0xB5, (byte) 1, (byte) 0x25, (byte) 0x02, (byte) 7,
				(byte) 34, (byte) 60, (byte) 34, (byte) 60, (byte) 34, (byte) 60, (byte) 0));
		CmdB5 half = (CmdB5) new CmdB5().getDeviceBean(frame((byte) 0xB5, (byte) 1, (byte) 0x25, (byte) 0x02, (byte) 7,
				(byte) 34, (byte) 60, (byte) 34, (byte) 60, (byte) 34, (byte) 60, (byte) 1));

		// Halving 34 gives 17 for the lower limit, and the trailing 0 or 1 alone decides
		// isHavePoint.
		assertEquals(17, whole.auto_adjust_down_temp);
		assertFalse(whole.isHavePoint);
		assertTrue(half.isHavePoint);
	}

	@Test
	public void knownSerialGivesItsModelsFunctions() {
		// the model code is the serial's characters 3 to 10
		CmdB5 heatPump = CmdB5Logic.getFuncsViaSN("000400000200000000000000000000");
		CmdB5 coolOnly = CmdB5Logic.getFuncsViaSN("000090000100000000000000000000");

		// Each serial selects a model with different CmdB5 flags: one has eight-degree heating and
		// a changeable unit, the other has no heating but has eco.
		assertTrue(heatPump.eightHot);
		assertTrue(heatPump.unitChangeable);
		assertFalse(coolOnly.hot);
		assertTrue(coolOnly.eco);
	}
}
