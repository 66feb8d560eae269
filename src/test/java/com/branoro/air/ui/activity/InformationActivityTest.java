/*
 * Reaches InformationActivity the way a user would: MorePage signs in and opens the air
 * conditioner page and its function page, then the About row is tapped and the intent it started
 * is built. Tests read the page's text views, drive the name list and the type dialog, and check
 * results against the cloud through devices(), which blocks on the SDK's device list. A child
 * page's result is handed back with receiveResult, and the return to HomeActivity is checked
 * through the intent the page started.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.adapter.DeviceNameListAdapter;
import com.branoro.air.ui.R;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.SignedInCloud;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device information page as the "more" page's About row opens it: the name, serial number
 * and firmware version of the stand-in air conditioner; a name picked from the cloud's list
 * renames it; the type dialog sets its functions; delete removes it from the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InformationActivityTest {

    /**
     * Holds the signed-in cloud for the test and is closed in tearDown.
     */
    private MorePage more;
    private InformationActivity page;

    @Before
    public void setUp() throws Exception {
        more = new MorePage();
        // Set on the device before the pages open, so the page has this version to show.
        more.signedIn.airConditioner.firmwareVersion = "2.3.1";
        FunctionActivity function = more.open();
        page = (InformationActivity) MorePage.open(function, function.findViewById(R.id.rl_about));
    }

    @After
    public void tearDown() {
        more.close();
    }

    @Test
    public void showsNameSerialNumberAndFirmware() throws Exception {
        // Polls until the firmware version shows; name and serial number are then checked
        // directly.
        MorePage.waitFor(() -> "2.3.1".equals(text(R.id.firmware_version_txt)));
        assertEquals("Living room", text(R.id.tv_device_name));
        assertEquals(more.signedIn.airConditioner.sn, text(R.id.tv_device_num));
    }

    @Test
    public void nameFromTheListRenamesTheDevice() throws Exception {
        page.findViewById(R.id.tv_device_name).performClick();
        // The intent the tap started is kept so the result can later be delivered against the same
        // request.
        Intent request = MorePage.opened(page);
        DeviceNameListActivity names = (DeviceNameListActivity) MorePage.start(request);
        ListView list = (ListView) names.findViewById(R.id.device_name_list_view);
        // The names load from the cloud, so the test waits for Bedroom AC; with > 0 rather than >=
        // 0, an entry at position 0 would not count.
        MorePage.waitFor(() -> position(list, "Bedroom AC") > 0);

        int bedroom = position(list, "Bedroom AC");
        // The row view comes from the adapter, so the click handler gets a real item view.
        list.performItemClick(list.getAdapter().getView(bedroom, null, list), bedroom, bedroom);
        names.findViewById(R.id.right_part).performClick();
        MorePage.waitFor(names::isFinishing);
        // Robolectric does not route results between activities, so the names page's result is
        // passed to the information page by hand.
        shadowOf(page).receiveResult(request, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());

        assertEquals("Bedroom AC", text(R.id.tv_device_name));
        // The cloud's list must carry the new name too, so the rename reached the account and not
        // only the screen.
        assertEquals("Bedroom AC", devices().get(0).getString("deviceName"));
    }

    @Test
    public void typeChosenInTheDialogSetsTheFunctions() throws Exception {
        page.findViewById(R.id.layout_actype).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types.isShowing());
        // The cool-and-heat mark shows at first; choosing only-cool must move the mark.
        assertEquals(View.VISIBLE, types.findViewById(R.id.function_iv_cool_heat).getVisibility());

        types.findViewById(R.id.function_only_cool).performClick();
        assertEquals(View.VISIBLE, types.findViewById(R.id.function_iv_cool).getVisibility());
        assertEquals(View.GONE, types.findViewById(R.id.function_iv_cool_heat).getVisibility());
        types.findViewById(R.id.fuction_bt_save).performClick();

        // Saving leaves device type 0 in Content.funcs and sends the user back to Home.
        assertEquals(0, Content.funcs.getDeviceType());
        assertEquals(HomeActivity.class.getName(), MorePage.opened(page).getComponent().getClassName());
        // opened again from home: no 8 °C heat and no left/right swing
        more.queryFunctions();
        more.open();
        assertFalse(Content.currFuncs.eightHot);
        assertFalse(Content.currFuncs.leftrightFan);
    }

    @Test
    public void deleteRemovesTheDeviceFromTheAccount() throws Exception {
        page.findViewById(R.id.delete).performClick();
        // Confirms in the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.Sure_to_delete).performClick();

        assertEquals(HomeActivity.class.getName(), MorePage.opened(page).getComponent().getClassName());
        assertEquals(page.getString(R.string.DeleteSuccessfully), ShadowToast.getTextOfLatestToast());
        // An empty list from the cloud shows the account no longer holds the appliance.
        assertTrue(devices().isEmpty());
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The list position of a suggested name, or -1. */
    private static int position(ListView list, String name) {
        // Items that are not ItemData are skipped; the rest are matched on deviceName.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DeviceNameListAdapter.ItemData && name.equals(((DeviceNameListAdapter.ItemData) item).deviceName)) {
                return i;
            }
        }
        return -1;
    }

    /** The appliances of the account, as the cloud lists them now. */
    @SuppressWarnings("unchecked")
    private static List<Bundle> devices() throws InterruptedException {
        // Holds either the list or the SDK error; the cast on return expects the list.
        AtomicReference<Object> devices = new AtomicReference<Object>();
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                devices.set(bundles);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                devices.set(error);
            }
        });
        return (List<Bundle>) SignedInCloud.await(devices);
    }
}
