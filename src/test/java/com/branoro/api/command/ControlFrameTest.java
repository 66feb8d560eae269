/*
 * Builds outgoing frames with FactoryDataBody and checks their bytes. The air conditioner control
 * body depends on the unit's CmdB5 functions, the light request must carry a matching CRC and
 * checksum, and the dehumidifier control must echo the timers of a parsed reply while adding the
 * swing it is given. Bodies start after a ten-byte header, so body byte n sits at frame index 10 +
 * n.
 */
package com.branoro.api.command;

import static org.junit.Assert.assertEquals;

import com.branoro.api.command.dehumidificator.DataBodyDeHumiResponse;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.bean.command.CmdB5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Frames version B's air conditioner page sends: the control body for a unit whose functions are
 * known, and the display light request; and the dehumidifier page's control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ControlFrameTest {

	@Test
	public void halfDegreeGoesOnlyToAUnitThatTakesIt() {
		DeviceStatus status = new DeviceStatus();
		status.powerStatus = 1;
		status.mode = 2;
		status.setTemperature = 24;
		status.setTemperature_dot = 1;
		CmdB5 whole = new CmdB5();
		CmdB5 half = new CmdB5();
		// Only the unit with isHavePoint gets bit 0x10 of body byte 2 (frame index 12) for the
		// half degree; the other unit gets 0 there.
		half.isHavePoint = true;

		assertEquals(0, frame(status, whole)[12] & 0x10);
		assertEquals(0x10, frame(status, half)[12] & 0x10);
	}

	@Test
	public void lightRequestIsTheStatusQueryAskingForTheLight() {
		byte[] frame = FactoryDataBody.cmdLightRequest().toBytes();

		assertEquals(0x41, frame[10]);
		assertEquals(0x61, frame[11] & 0xFF);
		assertEquals(0x03, frame[9]);
		// The CRC covers the body from index 10 up to the CRC byte, which is frame.length - 12
		// bytes, and it sits second to last.
		assertEquals(FactoryDataBody.getCRC(java.util.Arrays.copyOfRange(frame, 10, frame.length - 2), frame.length - 12),
				frame[frame.length - 2] & 0xFF);
		// The checksum is chosen so that all bytes after the first, the checksum included, sum to
		// zero modulo 256.
		int sum = 0;
		for (int i = 1; i < frame.length; i++) {
			sum += frame[i];
		}
		assertEquals(0, sum & 0xFF);
	}

	@Test
	public void dehumidifierControlKeepsTheTimersReadAndSendsTheSwing() {
		// Ten header bytes, then a 24-byte body that starts with the reply command 0xC8, then one
		// more byte.
		byte[] reply = new byte[10 + 24 + 1];
		reply[10] = (byte) 0xC8;
		reply[10 + 4] = 1; // timer on at 7:30
		reply[10 + 5] = 7;
		reply[10 + 6] = 30;
		// Parsing the reply fills the timer fields that the control must send back unchanged at
		// body offsets 4 to 6.
		DeHumidification status = (DeHumidification) new DataBodyDeHumiResponse().toObject(reply);
		status.upAndDownSwing = 1;
		FactoryDataBody request = FactoryDataBody.cmdRequest(fcCon.DEHUMI);
		request.setDataBodyStatus(status);

		byte[] frame = request.toBytes();
		// The control body starts with 0x48, copies the timers, and carries the swing at body
		// offset 14.
		assertEquals(0x48, frame[10]);
		assertEquals(1, frame[10 + 4]);
		assertEquals(7, frame[10 + 5]);
		assertEquals(30, frame[10 + 6]);
		assertEquals(1, frame[10 + 14]);
	}

	private static byte[] frame(DeviceStatus status, CmdB5 functions) {
		// 0xAC selects the air conditioner body, and the given functions decide which optional
		// bits the body may set.
		FactoryDataBody body = FactoryDataBody.cmdRequest((byte) 0xAC, functions);
		body.setDataBodyStatus(status);
		return body.toBytes();
	}
}
