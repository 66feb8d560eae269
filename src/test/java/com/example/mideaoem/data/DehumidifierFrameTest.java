/*
 * Two Robolectric tests check the dehumidifier frames that FactoryDataBody hands out. The first
 * builds a 0x48 control frame from settings and checks its bytes, CRC and sum. It then turns the
 * same frame into a 0xC8 status reply and parses it back. The second parses a near-empty status
 * reply and builds a request from it, to check that timer and swing settings survive the round
 * trip.
 */
package com.example.mideaoem.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branoro.util.Utils;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DeHumidification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DehumidifierFrameTest {

	@Test
	public void controlGoesOutAs0x48AndTheC8StatusReadsBack() {
		DeHumidification set = new DeHumidification();
		set.powerMode = 1;
		set.setMode = 2;
		set.windSpeed = 60;
		set.humidity_set = 55;
		DataBodyDeHumiRequest request = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(FactoryDataBody.DEHUMIDIFIER);
		request.setDataBodyStatus(set);

		byte[] frame = request.toBytes();

		assertEquals((byte) 0xA1, frame[2]);
		assertEquals(0x02, frame[9]);
		assertEquals(0x48, frame[10]);
		// Only bit 0 of byte 11 is asserted, so the power setting shares that byte with other
		// bits.
		assertEquals(1, frame[11] & 0x01);
		assertEquals(2, frame[12]);
		assertEquals(60, frame[13]);
		assertEquals(55, frame[21]);
		// copyOfRange(frame, 10, 33) takes bytes 10 to 32, the 23 bytes that the length argument
		// names; their CRC must sit in byte 33.
		assertEquals(Utils.getCRC(java.util.Arrays.copyOfRange(frame, 10, 33), 23), frame[33] & 0xFF);
		assertEquals(0, AcFrameTest.sum(frame) & 0xFF);

		// The appliance answers with its status: the same settings, 48 % in the room, tank full.
		byte[] reply = frame.clone();
		// Only the command byte and the two readings change, so every setting parsed back must
		// match what was sent.
		reply[10] = (byte) 0xC8;
		reply[27] = 48;
		reply[29] = 100;
		DeHumidification status = (DeHumidification) FactoryDataBody.cmdResponse(FactoryDataBody.DEHUMIDIFIER)
				.toObject(reply);

		assertEquals(1, status.powerMode);
		assertEquals(2, status.setMode);
		assertEquals(60, status.windSpeed);
		assertEquals(55, status.humidity_set);
		assertEquals(48, status.humidity);
		assertTrue(status.tankShow);
	}

	@Test
	public void controlResendsTheTimerAndSwingTheStatusRead() {
		// 10 bytes before the body, 24 body bytes from index 10 and one more byte make 35; every
		// byte not set below stays zero.
		byte[] reply = new byte[10 + 24 + 1];
		reply[0] = (byte) 0xAA;
		reply[10] = (byte) 0xC8;
		reply[10 + 4] = 1; // timer on at 7:30
		reply[10 + 5] = 7;
		reply[10 + 6] = 30;
		reply[10 + 14] = 1; // swing
		DeHumidification status = (DeHumidification) FactoryDataBody.cmdResponse(FactoryDataBody.DEHUMIDIFIER)
				.toObject(reply);
		DataBodyDeHumiRequest request = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(FactoryDataBody.DEHUMIDIFIER);
		request.setDataBodyStatus(status);

		// The request must write the timer and swing bytes at the same body offsets (4 to 6 and
		// 14) that the status reads them from.
		byte[] frame = request.toBytes();
		assertEquals(1, frame[10 + 4]);
		assertEquals(7, frame[10 + 5]);
		assertEquals(30, frame[10 + 6]);
		assertEquals(1, frame[10 + 14]);
	}
}
