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

		// Dehumidifier frames carry type 0xA1 in byte 2, where air conditioner frames carry 0xAC.
		assertEquals((byte) 0xA1, frame[2]);
		assertEquals(0x02, frame[9]);
		assertEquals(0x48, frame[10]);
		assertEquals(1, frame[11] & 0x01);
		assertEquals(2, frame[12]);
		assertEquals(60, frame[13]);
		assertEquals(55, frame[21]);
		// The CRC covers the 23 body bytes from index 10 to 32 and sits at index 33.
		assertEquals(Utils.getCRC(java.util.Arrays.copyOfRange(frame, 10, 33), 23), frame[33] & 0xFF);
		assertEquals(0, AcFrameTest.sum(frame) & 0xFF);

		// The appliance answers with its status: the same settings, 48 % in the room, tank full.
		byte[] reply = frame.clone();
		// The CRC and checksum are not recomputed after these edits. This parse passes only while
		// toObject does not check them.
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
}
