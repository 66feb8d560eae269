/*
 * setUp powers the air conditioner on and gives it 3.5 kWh under its lock before any page exists,
 * so the cloud's readings report those numbers. energyPage opens the page from relativeLayout5 of
 * the function page. It returns once both the month list and today's figure have been filled in.
 * The tests then read labels by id through the two text helpers: the first searches an activity's
 * decor view, and the second searches any view, such as a list row.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.air.ui.activity.MorePage;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The energy page as the "more" page opens it, over the energy the stand-in air conditioner
 * counted (3.5 kWh so far, all of it today, drawing 0.85 kW now): today's and this month's kWh,
 * the power it draws, and the months that used energy; a month of the list opens its record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EnergyActivityTest {

    private MorePage more;

    @Before
    public void setUp() throws Exception {
        more = new MorePage();
        synchronized (more.signedIn.airConditioner) {
            more.signedIn.airConditioner.power = 1;
            more.signedIn.airConditioner.totalKwh = 3.5;
        }
    }

    @After
    public void tearDown() {
        more.close();
    }

    @Test
    public void showsTodaysMonthsAndLivePower() throws Exception {
        EnergyActivity page = energyPage();

        // 850.00 is the 0.85 kW draw shown in watts with two decimals. energyPage does not wait
        // for the live reading, so it is polled here.
        MorePage.waitFor(() -> "850.00".equals(text(page, R.id.real_power)));
        // The 0.05 tolerance allows for rounding in the kWh the page shows.
        assertEquals(3.5, Double.parseDouble(text(page, R.id.today_power)), 0.05);
        assertEquals(3.5, Double.parseDouble(text(page, R.id.total_power)), 0.05);
        ListView months = (ListView) page.findViewById(R.id.list_record);
        assertEquals(1, months.getCount());
        View thisMonth = months.getAdapter().getView(0, null, months);
        Calendar today = Calendar.getInstance();
        // The row label is the month name from month_array at the zero-based Calendar month, then
        // a space and the year. For example, a Calendar month of 3 selects the fourth entry.
        assertEquals(page.getResources().getStringArray(R.array.month_array)[today.get(Calendar.MONTH)] + " "
                + today.get(Calendar.YEAR), text(thisMonth, R.id.tv_text01));
        assertEquals(3.5, Double.parseDouble(text(thisMonth, R.id.tv_text02)), 0.05);
    }

    @Test
    public void monthOfTheListOpensItsRecord() throws Exception {
        EnergyActivity page = energyPage();
        ListView months = (ListView) page.findViewById(R.id.list_record);

        // The row's view, position 0 and id 0 go to the list's item listener, as a tap on the
        // first month would.
        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);

        Intent opened = MorePage.opened(page);
        assertEquals(PowerRecordActivity.class.getName(), opened.getComponent().getClassName());
        PowerRecordActivity record = (PowerRecordActivity) MorePage.start(opened);
        MorePage.waitFor(() -> !text(record, R.id.month_power).isEmpty());
        assertEquals(3.5, Double.parseDouble(text(record, R.id.month_power)), 0.05);
        // The record page counts months from one, so a Calendar.MONTH of 0 becomes "1 (kW-h)".
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + " (kW-h)", text(record, R.id.which_month));
    }

    /** The energy page, once this month's use and the list of months arrived. */
    private EnergyActivity energyPage() throws Exception {
        com.branoro.air.ui.activity.FunctionActivity function = more.open();
        EnergyActivity page = (EnergyActivity) MorePage.open(function, function.findViewById(R.id.relativeLayout5));
        // Waiting for both keeps the tests from reading a list or a figure that has not been
        // filled in yet.
        MorePage.waitFor(() -> ((ListView) page.findViewById(R.id.list_record)).getCount() == 1
                && !text(page, R.id.today_power).isEmpty());
        return page;
    }

    private static String text(android.app.Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
