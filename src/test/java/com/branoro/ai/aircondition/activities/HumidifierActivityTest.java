package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Version A's humidifier page as the home screen opens it: its power and humidity level buttons
 * reach the stand-in humidifier, and the page shows what the humidifier answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HumidifierActivityTest {

	private SignedInHome signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInHome();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void powerAndHumidityLevelReachTheHumidifier() throws Exception {
		HumidifierActivity page = Robolectric.buildActivity(HumidifierActivity.class,
				signedIn.signIn().open("Bedroom")).setup().get();
		TextView running = page.findViewById(R.id.tv_running);
		// Waiting for Shut_down makes sure the humidifier's first state has arrived before power
		// is pressed.
		SignedInHome.waitFor(() -> page.getString(R.string.Shut_down).equals(running.getText().toString()));

		page.findViewById(R.id.iv_power).performClick();
		SignedInHome.waitFor(() -> page.getString(R.string.Running).equals(running.getText().toString()));
		assertEquals(1, signedIn.humidifier.running);

		// the levels go 40, 50, 60, full: from the humidifier's 50 % to 60 %
		page.findViewById(R.id.iv_jiashi).performClick();
		TextView level = page.findViewById(R.id.tv_result);
		SignedInHome.waitFor(() -> "60%".equals(level.getText().toString()));
		// The humidifier stores the level as a plain number, 60, while the page shows "60%".
		assertEquals(60, signedIn.humidifier.setHumidity);
	}
}
