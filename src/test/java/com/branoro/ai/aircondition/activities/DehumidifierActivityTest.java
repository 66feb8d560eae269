/*
 * Every test signs in through a fresh SignedInHome and opens the page for the device named Cellar
 * from the intent the home screen gives. It then waits, through openPage, until the page holds a
 * device status. Tests that need an unusual dehumidifier change fields of signedIn.dehumidifier
 * before the page opens, so the first status the page reads already carries them. Checks first
 * poll a page label with SignedInHome.waitFor and only then read the dehumidifier's fields,
 * because each command reaches the device asynchronously.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Version A's dehumidifier page as the home screen opens it: its power and mode buttons, its
 * humidity ring and its fan dialog reach the stand-in dehumidifier, and the page shows what the
 * dehumidifier answers, a removed bucket instead of the controls and a full one in the running label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DehumidifierActivityTest {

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
	public void powerModeAndTargetHumidityReachTheDehumidifier() throws Exception {
		DehumidifierActivity page = openPage();
		TextView running = page.findViewById(R.id.tv_running);

		page.findViewById(R.id.iv_power).performClick();
		// Waiting for the label first means the dehumidifier's answer has come back to the page,
		// so its running field is read after the command took effect.
		SignedInHome.waitFor(() -> page.getString(R.string.Running).equals(running.getText().toString()));
		assertEquals(1, signedIn.dehumidifier.running);

		page.findViewById(R.id.iv_comfort).performClick();
		SignedInHome.waitFor(() -> page.getString(R.string.Smart_Mode).equals(running.getText().toString()));
		// The comfort button is expected to leave mode 3 in the dehumidifier, which the label
		// names as smart mode.
		assertEquals(3, signedIn.dehumidifier.mode);

		// A touch on the ring at three o'clock sets 75 %, and leaves the smart mode.
		View ring = page.findViewById(R.id.circularSeekBar1);
		// x lies one pixel inside the ring's right edge, so the point still falls on the view, and
		// y is its vertical middle. DOWN then UP at the same spot, sharing one down time, form a
		// single tap.
		long time = SystemClock.uptimeMillis();
		float x = ring.getWidth() - 1;
		float y = ring.getHeight() / 2f;
		ring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		SignedInHome.waitFor(() -> page.getString(R.string.Running).equals(running.getText().toString()));
		assertEquals(75, signedIn.dehumidifier.setHumidity);
		// Mode 1 after the touch confirms that choosing a target humidity dropped the mode 3 set
		// just above.
		assertEquals(1, signedIn.dehumidifier.mode);
		assertEquals("75%", ((TextView) page.findViewById(R.id.tv_seekbar_result)).getText().toString());
	}

	@Test
	public void fanDialogSetsTheDehumidifiersSpeed() throws Exception {
		// a motor whose speed the user picks in a dialog
		signedIn.dehumidifier.motorType = 7;
		// The page opens on a running dehumidifier, and its wind label must show Low before the
		// dialog is used.
		signedIn.dehumidifier.running = 1;
		DehumidifierActivity page = openPage();
		TextView wind = page.findViewById(R.id.tv_Wind_speed_value);
		SignedInHome.waitFor(() -> page.getString(R.string.Low).equals(wind.getText().toString()));

		page.findViewById(R.id.iv_wind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wind_setting_high).performClick();

		SignedInHome.waitFor(() -> page.getString(R.string.High).equals(wind.getText().toString()));
		// Choosing High in the dialog must leave 80 in the dehumidifier's windSpeed field.
		assertEquals(80, signedIn.dehumidifier.windSpeed);
	}

	@Test
	public void removedBucketIsShownInsteadOfTheControls() throws Exception {
		// error 37 on a dehumidifier with a pump: its bucket is out
		signedIn.dehumidifier.errorCode = 37;
		DehumidifierActivity page = openPage();

		TextView reminder = page.findViewById(R.id.tv_water_reminder);
		SignedInHome.waitFor(() -> reminder.getVisibility() == View.VISIBLE);
		assertEquals(page.getString(R.string.bucket_removed), reminder.getText().toString());
		// With the bucket out, the humidity result is hidden and the power button is disabled.
		assertEquals(View.GONE, page.findViewById(R.id.tv_seekbar_result).getVisibility());
		assertFalse(page.findViewById(R.id.iv_power).isEnabled());
	}

	@Test
	public void fullBucketOfAPumpModelIsShownInTheRunningLabel() throws Exception {
		// Error 38 is expected to appear as the bucket_full text in the running label, not in the
		// water reminder checked above.
		signedIn.dehumidifier.errorCode = 38;
		DehumidifierActivity page = openPage();

		TextView running = page.findViewById(R.id.tv_running);
		SignedInHome.waitFor(() -> page.getString(R.string.bucket_full).equals(running.getText().toString()));
	}

	@Test
	public void pageOpensWhenTheDehumidifierDoesNotAnswerItsFunctionsQuery() throws Exception {
		// The dehumidifier is offline only while open builds the intent, so the function query
		// made then goes unanswered. It is back online before the page starts, so the page can
		// still fetch a status.
		signedIn.dehumidifier.online = false;
		Intent intent = signedIn.signIn().open("Cellar");
		signedIn.dehumidifier.online = true;

		DehumidifierActivity page = Robolectric.buildActivity(DehumidifierActivity.class, intent).setup().get();

		SignedInHome.waitFor(() -> page.getDeviceStatus() != null);
		// The page must stay open without that answer rather than finish itself.
		assertFalse(page.isFinishing());
	}

	/**
	 * Returns only once the page holds a status, so callers can click controls and read labels
	 * that depend on it.
	 */
	private DehumidifierActivity openPage() throws InterruptedException {
		DehumidifierActivity page = Robolectric.buildActivity(DehumidifierActivity.class,
				signedIn.signIn().open("Cellar")).setup().get();
		SignedInHome.waitFor(() -> page.getDeviceStatus() != null);
		return page;
	}
}
