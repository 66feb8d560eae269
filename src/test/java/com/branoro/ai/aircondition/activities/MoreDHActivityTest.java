/*
 * Walks the dehumidifier's timer flow across DehumidifierActivity, MoreDHActivity,
 * TimerNewActivity and RepeatDayActivity. Each screen is built from the intent the one before it
 * started. The tests check both the screens and the appointments the cloud keeps. setUp fixes the
 * default zone to Tokyo before SignedInHome is built, and tearDown restores it after closing, so
 * the local-to-UTC shift is known and later tests keep their zone. Results between screens are
 * handed over with receiveResult, and waits on the cloud or the screens go through
 * SignedInHome.waitFor.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import kankan.wheel.widget.WheelView;

/**
 * The dehumidifier's "more" page: a timer made on TimerNewActivity, with its days picked on
 * RepeatDayActivity, is kept by the stand-in cloud in UTC, listed on the page in local time, and its
 * switch turns it off; a kept timer opens in the editor at its local time and is updated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MoreDHActivityTest {

	private SignedInHome signedIn;
	/**
	 * The zone in force before setUp, put back in tearDown.
	 */
	private TimeZone timeZone;

	@Before
	public void setUp() throws Exception {
		// nine hours ahead of UTC, no summer time: 07:30 on Monday is 22:30 on Sunday in UTC
		timeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		signedIn = new SignedInHome();
	}

	@After
	public void tearDown() {
		signedIn.close();
		TimeZone.setDefault(timeZone);
	}

	@Test
	public void timerOnIsSavedListedAndSwitchedOff() throws Exception {
		DehumidifierActivity page = Robolectric.buildActivity(DehumidifierActivity.class,
				signedIn.signIn().open("Cellar")).setup().get();
		// right_part on the dehumidifier page starts the more page; nextPage supplies the intent
		// it started.
		page.findViewById(R.id.right_part).performClick();
		// The controller is kept, not just the activity, so the page can later be paused and
		// resumed.
		ActivityController<MoreDHActivity> more = Robolectric.buildActivity(MoreDHActivity.class,
				SignedInHome.nextPage(page)).setup();

		more.get().findViewById(R.id.relativeLayout1).performClick();
		Intent edit = SignedInHome.nextPage(more.get());
		TimerNewActivity timer = Robolectric.buildActivity(TimerNewActivity.class, edit).setup().get();
		// The editor opened from relativeLayout1 carries the Timeron title, so this row makes an
		// on-timer.
		assertEquals(timer.getString(R.string.Timeron), text(timer, R.id.layout_top_title));
		((WheelView) timer.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) timer.findViewById(R.id.minus)).setCurrentItem(30);

		// The day picker's start intent is kept so its result can be matched back to it below.
		timer.findViewById(R.id.week_layout).performClick();
		Intent days = SignedInHome.nextPage(timer);
		RepeatDayActivity repeat = Robolectric.buildActivity(RepeatDayActivity.class, days).setup().get();
		// layout1 and layout3 are the days later shown as Mon Wed; the back arrow returns the
		// selection as the picker's result.
		repeat.findViewById(R.id.layout1).performClick();
		repeat.findViewById(R.id.layout3).performClick();
		repeat.findViewById(R.id.layout_top_left).performClick();
		// The editor and the picker are built separately, so the picker's result intent is handed
		// to the editor under the intent that started it.
		shadowOf(timer).receiveResult(days, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
		assertEquals("Mon Wed", text(timer, R.id.time_repeat_day).trim());

		timer.findViewById(R.id.right_part).performClick();
		// Waiting for the editor to finish lets the save run before the cloud's list is read.
		SignedInHome.waitFor(timer::isFinishing);
		List<Map<String, Object>> kept = signedIn.cloud.appointments(signedIn.dehumidifier.id);
		assertEquals(1, kept.size());
		assertEquals("22:30", kept.get(0).get("time"));
		// The kept days are shifted along with the time, since Monday and Wednesday at 07:30 in
		// Tokyo both fall on the previous day in UTC.
		assertEquals(Arrays.asList(2L, 7L), kept.get(0).get("week"));
		// The tests bear out switcher 2 as an on-timer and 1 as an off-timer; status 2 is the
		// state the switch later turns to 1.
		assertEquals(2L, kept.get(0).get("switcher"));
		assertEquals(2L, kept.get(0).get("status"));

		// The pause and resume cycle lets the page show the newly kept timer, converted back from
		// 22:30 UTC to 07:30 local.
		more.pause().resume();
		SignedInHome.waitFor(() -> "07:30".equals(text(more.get(), R.id.timer11)));
		assertEquals("Mon Wed", text(more.get(), R.id.textView1).trim());

		// imageView1 is the timer's switch; the wait polls the cloud until the status drops from 2
		// to 1.
		more.get().findViewById(R.id.imageView1).performClick();
		SignedInHome.waitFor(() -> Long.valueOf(1).equals(signedIn.cloud.appointments(signedIn.dehumidifier.id).get(0).get("status")));
	}

	@Test
	public void keptTimerOffOpensInTheEditorAndIsUpdated() throws Exception {
		signedIn.signIn();
		// The off-timer is added straight through RequestUtils, so it exists before the more page
		// first loads.
		Appoint off = new Appoint(Long.parseLong(signedIn.dehumidifier.id));
		off.setSwitcher(1);
		off.setTime("13:00");
		off.setWeek(new ArrayList<>(Arrays.asList(3)));
		// Holds either the result Bundle or the error, so the wait ends on both outcomes; only the
		// cloud's list is checked afterwards.
		AtomicReference<Object> added = new AtomicReference<>();
		RequestUtils.request("/applianceappoint/addApplianceAppoint", off, new MSmartDataCallback<Bundle>() {
			@Override
			public void onComplete(Bundle result) {
				added.set(result);
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				added.set(error);
			}
		});
		SignedInHome.waitFor(() -> added.get() != null);
		// The cloud's id is kept to show that editing updates this appointment and does not add a
		// second one.
		Object id = signedIn.cloud.appointments(signedIn.dehumidifier.id).get(0).get("id");

		DehumidifierActivity page = Robolectric.buildActivity(DehumidifierActivity.class, signedIn.open("Cellar"))
				.setup().get();
		page.findViewById(R.id.right_part).performClick();
		MoreDHActivity more = Robolectric.buildActivity(MoreDHActivity.class, SignedInHome.nextPage(page))
				.setup().get();
		// 13:00 UTC is 22:00 in Tokyo
		SignedInHome.waitFor(() -> "22:00".equals(text(more, R.id.time22)));

		// relativeLayout2 is the off-timer row, and it opens the editor on the kept timer.
		more.findViewById(R.id.relativeLayout2).performClick();
		TimerNewActivity timer = Robolectric.buildActivity(TimerNewActivity.class,
				SignedInHome.nextPage(more)).setup().get();
		assertEquals(timer.getString(R.string.Timeroff), text(timer, R.id.layout_top_title));
		// The hour wheel starts at the local hour 22 and only the minutes change, so 22:15 local
		// is kept as 13:15 UTC.
		assertEquals(22, ((WheelView) timer.findViewById(R.id.hour)).getCurrentItem());
		((WheelView) timer.findViewById(R.id.minus)).setCurrentItem(15);
		timer.findViewById(R.id.right_part).performClick();

		SignedInHome.waitFor(timer::isFinishing);
		List<Map<String, Object>> kept = signedIn.cloud.appointments(signedIn.dehumidifier.id);
		assertEquals(1, kept.size());
		// The same id, and a count of one, show that the save updated the kept appointment.
		assertEquals(id, kept.get(0).get("id"));
		assertEquals("13:15", kept.get(0).get("time"));
		assertEquals(1L, kept.get(0).get("switcher"));
	}

	/**
	 * The cast fails if the id does not name a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
