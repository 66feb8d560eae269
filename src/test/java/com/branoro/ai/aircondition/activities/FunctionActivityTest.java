/*
 * Each test starts from a fresh MorePage. The timer test reaches version A's FunctionActivity the
 * way the program does. The air conditioner goes offline only while the device check runs, and the
 * failed check's intent is built with an ActivityController. saveTimerOn opens the power-on timer
 * editor, turns its wheels and saves, then pauses and resumes the page, after which its timer row
 * is expected to show the saved time. The repeat-days test drives the off-timer editors from the
 * com.branoro.air.ui page and passes the repeat editor's result back by hand.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.branoro.air.ui.activity.MorePage;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import kankan.wheel.widget.WheelView;

/**
 * Version A's function page as the program reaches it (a device check that fails leads there):
 * its timer rows show the timers the cloud holds, also after an edit, and a row's switch switches
 * the timer on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FunctionActivityTest {

    private MorePage more;

    @Before
    public void setUp() throws Exception {
        more = new MorePage();
    }

    @After
    public void tearDown() {
        more.close();
    }

    @Test
    public void timerRowFollowsTheCloudAndItsSwitchSwitchesTheTimer() throws Exception {
        com.branoro.air.ui.activity.FunctionActivity function = more.open();
        more.signedIn.airConditioner.online = false;
        DeviceCheckActivity check = (DeviceCheckActivity) MorePage.open(function, function.findViewById(R.id.relativeLayout4));
        Intent back = MorePage.opened(check);
        // The air conditioner is back online before the page is built, so the page's timer queries
        // and switch commands get answers.
        more.signedIn.airConditioner.online = true;
        ActivityController<FunctionActivity> page = Robolectric.buildActivity(FunctionActivity.class, back).setup();
        TextView on = (TextView) page.get().findViewById(R.id.timer11);

        saveTimerOn(page, 6, 45);
        MorePage.waitFor(() -> "06:45".equals(on.getText().toString()));
        // A second save checks that the row follows an edited timer, not just a newly created one.
        saveTimerOn(page, 7, 15);
        MorePage.waitFor(() -> "07:15".equals(on.getText().toString()));

        page.get().findViewById(R.id.imageView1).performClick();
        String id = more.signedIn.applianceInfo.getApplianceId();
        // The switch has reached the cloud once the first appointment stored for this appliance
        // has status 1. The id is read once, outside the polled lambda.
        MorePage.waitFor(() -> Long.valueOf(1).equals(more.signedIn.cloud.appointments(id).get(0).get("status")));
        // The test also waits on the page's loading state before tearDown closes MorePage.
        MorePage.waitForLoading(page.get());
    }

    @Test
    public void repeatDaysOfANewOffTimerComeBackToItsEditor() throws Exception {
        com.branoro.air.ui.activity.FunctionActivity function = more.open();
        // Clearing off_appoint before the editor opens makes it handle a new off timer.
        com.example.mideatest.network.Content.off_appoint = null;
        TimerOffActivity timer = (TimerOffActivity) MorePage.open(function, function.findViewById(R.id.relativeLayout2));
        TimerRepeatOffActivity repeat = (TimerRepeatOffActivity) MorePage.open(timer, timer.findViewById(R.id.time_rl));

        repeat.findViewById(R.id.layout1).performClick();
        // The back press makes the repeat editor set its result. Robolectric does not deliver that
        // result, so receiveResult hands the editor's intent, result code and result intent to the
        // timer editor.
        repeat.onBackPressed();
        shadowOf(timer).receiveResult(repeat.getIntent(), shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());

        String days = ((TextView) timer.findViewById(R.id.time_repeat_day)).getText().toString();
        // The shown days must equal the shared set_off_week value and be non-empty, so tapping
        // layout1 chose at least one day.
        assertEquals(com.example.mideatest.network.Content.set_off_week, days);
        assertFalse(days.isEmpty());
    }

    /** Sets the power-on timer in the editor its row opens, and comes back to the page. */
    private static void saveTimerOn(ActivityController<FunctionActivity> page, int hour, int minute) throws Exception {
        TimerNewActivity timer = (TimerNewActivity) MorePage.open(page.get(), page.get().findViewById(R.id.relativeLayout1));
        ((WheelView) timer.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) timer.findViewById(R.id.minus)).setCurrentItem(minute);
        timer.findViewById(R.id.right_part).performClick();
        MorePage.waitFor(timer::isFinishing);
        // Pausing and resuming runs the page's resume path again, after which the row is expected
        // to show the time just saved.
        page.pause().resume();
    }
}
