/*
 * Drives the schedule pages under Robolectric against a signed-in cloud session. The edit page
 * saves a schedule, and the list page must show it enabled and then switched off after its switch
 * is clicked. The dehumidifier dialog must map mode positions to server values for a unit that
 * purifies. Each test resets the static current-device state the pages read, and waitFor lets the
 * tests wait on the pages' asynchronous results.
 */
package com.branoro.air.ui.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.SignedInCloud;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.cons.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * A schedule of the air conditioner: saved on the schedule page, listed on the list page, and
 * switched off there, through the cloud's schedule services; and the dehumidifier's schedule modes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScheduleTest {

    private SignedInCloud signedIn;

    @Before
    public void setUp() throws Exception {
        // Pages read the current device from static Content fields, so each test points them at
        // this session's appliance and clears any status a previous test left there.
        signedIn = new SignedInCloud();
        Content.currDevice = signedIn.applianceInfo;
        Content.currstatus = null;
    }

    @After
    public void tearDown() {
        // Closed after every test so the next test starts from its own session.
        signedIn.close();
    }

    @Test
    public void scheduleIsSavedListedAndSwitchedOff() throws Exception {
        ScheduleActivity edit = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // The click is expected to save and then finish the page, so the test waits for the page
        // to finish.
        edit.findViewById(R.id.right_part).performClick();
        waitFor(edit::isFinishing);

        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.schedule_list);
        // Exactly one row must arrive, the schedule just saved.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Status 2 is the enabled state the saved schedule is listed with; status 1, checked
        // below, is switched off.
        assertEquals(2, ((Schedule) rows.getAdapter().getItem(0)).getStatus());
        // The row view is built straight from the adapter so its switch can be clicked without
        // laying out the list.
        View row = rows.getAdapter().getView(0, null, rows);

        row.findViewById(R.id.switch_button).performClick();

        // Passes once the list shows the row switched off, with status 1.
        waitFor(() -> ((Schedule) rows.getAdapter().getItem(0)).getStatus() == 1);
    }

    @Test
    public void dehumidifierWithPurifyingSchedulesPurifyNotMouldProof() {
        DeHumiFunctions functions = new DeHumiFunctions();
        // With the purify function present, dialog position 0 must map to server mode 6 and
        // position 1 to mode 1.
        functions.Pure = true;
        Device device = new Device();
        device.setB5(functions);
        MyApplication.getInstance().setCurrentDevice(device);
        ScheduleDHActivity page = Robolectric.buildActivity(ScheduleDHActivity.class).setup().get();

        ScheduleDHDialog dialog = new ScheduleDHDialog(page);
        assertEquals(6, dialog.toServerModeValue(0));
        assertEquals(1, dialog.toServerModeValue(1));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds. Each pass first runs whatever is queued on the main looper,
        // so callbacks posted to the UI thread take effect. It then throws an AssertionError if
        // time is up, and otherwise sleeps 5 ms before checking again.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the page did not get there");
            }
            Thread.sleep(5);
        }
    }
}
