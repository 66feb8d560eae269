/*
 * Checks the air-conditioner frame codecs. A DeviceStatus is written into a 0x40 set frame, a
 * status query is built, and a recorded 0xC0 reply is parsed back into a DeviceStatus. Each frame
 * is 0xAA, a length byte equal to the frame length minus one, the type 0xAC, header bytes up to
 * index 9 and then the body. sum() checks that the bytes after 0xAA add to 0 mod 256.
 */
package com.example.mideaoem.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branoro.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AcFrameTest {

	/** The C0 reply of com.branoro.test.FirstTest: on, cooling at 26 degrees, fan 102, shown in Fahrenheit. */
	static final byte[] C0_FRAME = {-86, 34, -84, 0, 0, 0, 0, 0, 0, 2, -64, 1, 74, 102, 127, 127, 0, 0, 0, 0,
			4, 110, -1, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, -109, -73};

	@Test
	public void setFrameCarriesTheStatusInAnAaFrame() {
		DeviceStatus status = new DeviceStatus();
		status.powerStatus = 1;
		status.mode = 2;
		status.setTemperature = 24;
		status.fanSpeed = 60;
		FactoryDataBody body = FactoryDataBody.createFactoryDataBody(0x40);
		// Protocol 3 set here is expected back in header byte 8.
		body.updateProtocol((byte) 3);
		body.setDataBodyStatus(status);

		byte[] frame = ((DataBodyDevOld) body).toBytes(false);

		// A 10-byte header, a 25-byte body and one checksum byte make 36.
		assertEquals(10 + 25 + 1, frame.length);
		assertEquals((byte) 0xAA, frame[0]);
		assertEquals(frame.length - 1, frame[1]);
		assertEquals((byte) 0xAC, frame[2]);
		assertEquals(3, frame[8]);
		assertEquals(0x02, frame[9]);
		assertEquals(0x40, frame[10]);
		assertEquals(0x43, frame[11]);
		// mode 2 in the top bits, 24 degrees as 24 - 16
		assertEquals(0x48, frame[12]);
		assertEquals(60, frame[13]);
		// The body's CRC covers the 24 bytes at indices 10 to 33 and sits at index 34, just before
		// the checksum.
		assertEquals(Utils.getCRC(Arrays.copyOfRange(frame, 10, 34), 24), frame[34] & 0xFF);
		assertEquals(0, sum(frame) & 0xFF);
	}

	@Test
	public void statusQueryIsAQueryFrame() {
		byte[] frame = FactoryDataBody.createQueryRequest().toBytes();

		assertEquals((byte) 0xAA, frame[0]);
		assertEquals(frame.length - 1, frame[1]);
		assertEquals((byte) 0xAC, frame[2]);
		assertEquals(0x03, frame[9]);
		assertEquals(0x41, frame[10]);
		assertEquals(0, sum(frame) & 0xFF);
	}

	@Test
	public void c0ReplyParsesIntoTheStatusInTheUnitItNames() {
		// A copy is parsed, so whatever toObject does to its input cannot change the shared
		// constant.
		DeviceStatus status = (DeviceStatus) FactoryDataBody.cmdResponse(FactoryDataBody.AIR_CONDITIONER)
				.toObject(C0_FRAME.clone());

		assertEquals(1, status.powerStatus);
		assertEquals(2, status.mode);
		assertEquals(102, status.fanSpeed);
		assertEquals(1, status.tempUnit);
		// 26 degrees Celsius and the 30-degree room, given in Fahrenheit
		assertEquals(79, status.setTemperature);
		assertEquals(86.0, status.indoor_temp, 0);
		assertEquals(0, status.protocol);
	}

	/**
	 * Adds the bytes from index 1 through the checksum as signed values; signed and unsigned bytes
	 * differ by 256, so the low byte of the total is the same either way.
	 */
	static int sum(byte[] frame) {
		int s = 0;
		for (int i = 1; i < frame.length; i++) {
			s += frame[i];
		}
		return s;
	}
}
