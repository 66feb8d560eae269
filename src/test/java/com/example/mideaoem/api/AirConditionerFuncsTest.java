/*
 * Builds 0xB5 capability replies by hand and checks what AirConditionerFuncs reads from them: the
 * functions, whether the reply has the newer layout, whether more records follow, and that
 * toString and the String constructor give back the same functions.
 */
package com.example.mideaoem.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.mideaoem.api.funcs.AirConditionerFuncs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirConditionerFuncsTest {

	/** B5 reply: eco, cooling and heating, up-down swing only; more records follow. */
	private static byte[] reply(boolean more, boolean newLayout) {
		// 0xB5, a count of 3, then records of {id low, id high, length, value}: 0x12 and 0x14 with
		// value 1, 0x15 with value 0.
		byte[] records = {(byte) 0xB5, 3, 0x12, 0x02, 1, 1, 0x14, 0x02, 1, 1, 0x15, 0x02, 1, 0};
		// The newer layout has one extra byte holding the more-records flag, so the frame is 27
		// bytes long instead of 26.
		int tail = newLayout ? 2 : 1;
		byte[] frame = new byte[10 + records.length + tail + 1];
		frame[0] = (byte) 0xAA;
		frame[1] = (byte) (frame.length - 1);
		frame[2] = (byte) 0xAC;
		frame[9] = 0x03;
		System.arraycopy(records, 0, frame, 10, records.length);
		if (newLayout) {
			frame[10 + records.length] = (byte) (more ? 1 : 0);
		}
		int sum = 0;
		for (int i = 1; i < frame.length - 1; i++) {
			sum += frame[i];
		}
		// The last byte is minus the sum of bytes 1 to length-2, so those bytes plus it total 0
		// mod 256; a sum of 0x1F3 gives 0x0D, and 0xF3 + 0x0D = 0x100.
		frame[frame.length - 1] = (byte) -sum;
		return frame;
	}

	@Test
	public void capabilityReplyGivesTheFunctionsAndWhetherToAskForMore() {
		byte[] first = reply(true, true);
		AirConditionerFuncs funcs = new AirConditionerFuncs();
		funcs.getDeviceBean(first);

		assertTrue(funcs.eco);
		assertTrue(funcs.cool && funcs.hot);
		assertTrue(funcs.updownFan);
		assertFalse(funcs.leftrightFan);
		assertTrue(AirConditionerFuncs.isNewB5(first));
		assertTrue(AirConditionerFuncs.haveNextSend(first));
		assertFalse(AirConditionerFuncs.haveNextSend(reply(false, true)));
		// A frame without the flag byte must not count as the newer layout.
		assertFalse(AirConditionerFuncs.isNewB5(reply(false, false)));
	}

	@Test
	public void storedFunctionsReadBackTheSame() {
		AirConditionerFuncs funcs = new AirConditionerFuncs();
		funcs.getDeviceBean(reply(false, true));

		AirConditionerFuncs stored = new AirConditionerFuncs(funcs.toString());

		assertTrue(stored.eco);
		assertTrue(stored.hot);
		assertFalse(stored.leftrightFan);
		// The 0x14 record's value 1 must come back from the stored text as hotcold 1.
		assertTrue(stored.hotcold == 1);
	}
}
