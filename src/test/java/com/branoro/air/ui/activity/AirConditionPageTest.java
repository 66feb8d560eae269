/*
 * setUp sets the chosen ApplianceInfo and an empty CmdB5 in one Content class and clears the
 * status in another, which is what AirConditionActivity reads on opening. SignedInCloud supplies
 * the account and the airConditioner object whose fields the tests assert on. Each test builds the
 * page and waits until Content.currstatus is filled by its first status reply. It then taps
 * buttons and uses MorePage.waitFor to poll both the device's fields and the page's views.
 */
package com.branoro.air.ui.activity;

import static com.branoro.air.ui.activity.MorePage.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.api.SignedInCloud;
import com.branoro.cons.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The air conditioner page as version A's home page opens it (JumpUtils.goToAcControlPage, the
 * chosen device and its functions in A's Content): its power, mode and + buttons reach the stand-in
 * air conditioner, and the page shows what it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AirConditionPageTest {

    private SignedInCloud signedIn;

    @Before
    public void setUp() throws Exception {
        signedIn = new SignedInCloud();
        com.example.mideaoem.model.ApplianceInfo chosen = new com.example.mideaoem.model.ApplianceInfo();
        // Reusing the id of the appliance SignedInCloud bound makes the page's commands reach its
        // airConditioner.
        chosen.setApplianceId(signedIn.applianceInfo.getApplianceId());
        chosen.setApplianceType("0xAC");
        chosen.setName("Living room");
        chosen.setDeviceOwner(true);
        chosen.setOnlineStatus(true);
        com.example.mideatest.network.Content.currDevice = chosen;
        // A new CmdB5 replaces whatever an earlier test left in this static field.
        com.example.mideatest.network.Content.acCmdB5 = new com.example.mideaoem.model.CmdB5();
        // Cleared so the wait for a non-null status only passes once this page has fetched its
        // own.
        Content.currstatus = null;
    }

    @After
    public void tearDown() {
        signedIn.close();
    }

    @Test
    public void powerModeAndTemperatureReachTheAirConditionerAndShowBack() throws Exception {
        AirConditionActivity page = Robolectric.buildActivity(AirConditionActivity.class).setup().get();
        waitFor(() -> Content.currstatus != null);
        GridView buttons = (GridView) page.findViewById(R.id.gridview_line_one);

        // Button 0 of the first grid row is power; the off overlay going away shows the page
        // handled the power-on answer.
        buttons.getChildAt(0).findViewById(R.id.icon_check).performClick();
        waitFor(() -> page.findViewById(R.id.txt_off_layout).getVisibility() == View.GONE);
        assertEquals(1, signedIn.airConditioner.power);

        buttons = (GridView) page.findViewById(R.id.gridview_line_one);
        // Button 1 is mode: the test waits for the device's mode field to become 3 and then for
        // the label to read the DRY string.
        buttons.getChildAt(1).findViewById(R.id.icon_check).performClick();
        waitFor(() -> signedIn.airConditioner.mode == 3);
        TextView mode = (TextView) page.findViewById(R.id.tv_mode);
        waitFor(() -> page.getString(R.string.DRY).equals(mode.getText().toString()));

        // After the + tap, the same value 27 must appear both on screen and in the device's
        // temperature field.
        page.findViewById(R.id.add_image).performClick();
        TextView temperature = (TextView) page.findViewById(R.id.change_temp_1);
        waitFor(() -> "27".equals(temperature.getText().toString()));
        assertEquals(27, signedIn.airConditioner.temperature);
    }

    @Test
    public void halfDegreeHoldsThroughTheNextCommand() throws Exception {
        // Set before the page opens, so the first status reply carries it; the power command that
        // follows must leave it at 1.
        signedIn.airConditioner.halfDegree = 1;
        AirConditionActivity page = Robolectric.buildActivity(AirConditionActivity.class).setup().get();
        waitFor(() -> Content.currstatus != null);

        ((GridView) page.findViewById(R.id.gridview_line_one)).getChildAt(0).findViewById(R.id.icon_check).performClick();
        waitFor(() -> signedIn.airConditioner.power == 1);
        assertEquals(1, signedIn.airConditioner.halfDegree);
    }
}
