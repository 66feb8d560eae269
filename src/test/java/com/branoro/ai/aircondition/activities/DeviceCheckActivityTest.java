/*
 * Each test gets a fresh MorePage, whose open returns the function page of
 * com.branoro.air.ui.activity. The check page is opened from that page's relativeLayout4 row with
 * MorePage.open, and later pages follow the started intents through MorePage.opened and
 * MorePage.start. The air conditioner's fields steer what the check finds: a full dust sensor
 * gives one abnormal reading, and going offline makes the check fail. The second test also
 * prepares cloud state through BusinessApi before any page opens, so version A's page finds a
 * running sleep curve.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.activity.MorePage;
import com.branoro.api.BusinessApi;
import com.branoro.api.SignedInCloud;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The self-check as the "more" page opens it: the cloud checks the stand-in air conditioner and
 * the page counts what it found, its details list the abnormal readings; the check of an
 * appliance that is offline fails and leads to version A's function page, which shows the sleep
 * curve the cloud runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceCheckActivityTest {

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
    public void checkCountsTheReadingsAndDetailsNameTheAbnormalOne() throws Exception {
        // The write happens inside the air conditioner object's monitor, so any code that reads
        // its fields under the same lock sees the change.
        synchronized (more.signedIn.airConditioner) {
            more.signedIn.airConditioner.dustFull = 1;
        }
        com.branoro.air.ui.activity.FunctionActivity function = more.open();
        DeviceCheckActivity page = (DeviceCheckActivity) MorePage.open(function, function.findViewById(R.id.relativeLayout4));

        MorePage.waitFor(() -> page.findViewById(R.id.check_result).getVisibility() == View.VISIBLE);
        // Six readings are checked, and the full dust sensor makes one of them abnormal, which
        // leaves five normal.
        assertEquals("6", ((TextView) page.findViewById(R.id.test_tv)).getText().toString());
        assertEquals("5", ((TextView) page.findViewById(R.id.normal_tv)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.abnormal_tv)).getText().toString());

        DeviceCheckDetailsActivity details = (DeviceCheckDetailsActivity) MorePage.open(page, page.findViewById(R.id.right_part));
        // The abnormal reading is expected in the details list under the name Filter.
        MorePage.waitFor(() -> ProgramScreens.shows(details.findViewById(R.id.device_check_detail_listview), "Filter"));
    }

    @Test
    public void failedCheckLeadsToVersionAsFunctionPage() throws Exception {
        startOwnSleepCurve();
        com.branoro.air.ui.activity.FunctionActivity function = more.open();
        // Going offline only after the function page has loaded lets that page open normally,
        // while the check started next fails.
        more.signedIn.airConditioner.online = false;
        DeviceCheckActivity page = (DeviceCheckActivity) MorePage.open(function, function.findViewById(R.id.relativeLayout4));

        Intent back = MorePage.opened(page);
        assertEquals("Device is offline", ShadowToast.getTextOfLatestToast());
        // The failed check starts FunctionActivity of this package, not the com.branoro.air.ui
        // page it was opened from.
        assertEquals(FunctionActivity.class.getName(), back.getComponent().getClassName());
        FunctionActivity functions = (FunctionActivity) MorePage.start(back);
        ImageView sleep = (ImageView) functions.findViewById(R.id.imageView3);
        // imageView3 showing switch_on means the page found the sleep curve that
        // startOwnSleepCurve set running.
        MorePage.waitFor(() -> shadowOf(sleep.getDrawable()).getCreatedFromResId() == R.drawable.switch_on);
    }

    /** Starts the user's own sleep curve of the cooling mode the air conditioner runs in. */
    private void startOwnSleepCurve() throws InterruptedException {
        String applianceId = more.signedIn.applianceInfo.getApplianceId();
        AtomicReference<CurveSleep[]> curves = new AtomicReference<CurveSleep[]>();
        // Both calls answer through callbacks, so each result lands in an AtomicReference that
        // SignedInCloud.await reads. This keeps the steps in order: the curve list must arrive
        // before one of its entries can be started.
        BusinessApi.getInstance().getSleepCurveStatus(applianceId, 2, new GetSleepCurveStatusResponse() {
            @Override
            public void receiveData(BaseMessage baseMessage, CurveSleep[] curveSleeps) {
                curves.set(curveSleeps);
            }
        });
        // Element 3 of the returned list is used as the user's own curve, and a list shorter than
        // four would throw here.
        CurveSleep own = SignedInCloud.await(curves)[3];
        own.setCurveMode(2);
        AtomicReference<String> started = new AtomicReference<String>();
        BusinessApi.getInstance().startSleepCurve(applianceId, own, new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                started.set(data);
            }
        });
        // Waiting for the start reply makes sure the curve runs on the cloud before the function
        // page queries it.
        SignedInCloud.await(started);
    }
}
