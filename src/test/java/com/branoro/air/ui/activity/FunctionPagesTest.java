/*
 * setUp puts the signed-in appliance into Content and fetches its status with transportCmd41,
 * blocking in SignedInCloud.await so the pages find Content.currstatus filled. The unit test taps
 * the switch and polls until both the device's tempUnit and the checkbox change. The sleep curve
 * test loads the cloud's curves, makes the one at index 3 current in Content and through Utils,
 * and presses the page's right button. It then reloads the curves to read that one's saved status.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.SignedInCloud;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The pages the air conditioner page opens: the function page switches the temperature unit of
 * the stand-in air conditioner, the sleep curve page saves the user's curve and starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FunctionPagesTest {

    private SignedInCloud signedIn;

    @Before
    public void setUp() throws Exception {
        signedIn = new SignedInCloud();
        Content.currDevice = signedIn.applianceInfo;
        Content.currFuncs = new CmdB5();
        // Cleared so no device object from an earlier test is taken as current.
        Content.mCurrentDevice = null;
        // The callback stores either the status or the error message; the cast below expects the
        // status.
        final AtomicReference<Object> status = new AtomicReference<Object>();
        BusinessApi.getInstance().transportCmd41(signedIn.applianceInfo, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean deviceBean) {
                status.set(deviceBean);
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                status.set(baseMessage);
            }
        }, (byte) 0xAC);
        Content.currstatus = (DeviceStatus) SignedInCloud.await(status);
    }

    @After
    public void tearDown() {
        signedIn.close();
    }

    @Test
    public void unitSwitchTurnsTheAirConditionerToFahrenheit() throws Exception {
        FunctionActivity page = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        CheckBox unit = (CheckBox) page.findViewById(R.id.switch_temp);

        unit.performClick();

        // The device's field is checked first, then the checkbox, which the page updates from the
        // answer.
        waitFor(() -> signedIn.airConditioner.tempUnit == 1);
        waitFor(unit::isChecked);
    }

    @Test
    public void ownSleepCurveIsSavedAndStarted() throws Exception {
        Content.curves = curves();
        // set_currCurve gets a separate object from newOne(), apart from the current curve kept in
        // Content.curves.
        Content.currCurve = Content.curves[3];
        Content.set_currCurve = Content.currCurve.newOne();
        new Utils(RuntimeEnvironment.getApplication()).setLocalSleepCurve(Content.currCurve);
        SleepCurveActivity page = Robolectric.buildActivity(SleepCurveActivity.class).setup().get();

        page.findViewById(R.id.right_part).performClick();

        // Saving finishes the page and starts FunctionActivity; fresh curves from the cloud must
        // then report status 2 for index 3.
        waitFor(page::isFinishing);
        assertEquals(FunctionActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, curves()[3].getCurveStatus());
    }

    /**
     * Requests the appliance's sleep curves, passing 2 as the second argument, and blocks until
     * the callback stores them.
     */
    private CurveSleep[] curves() throws InterruptedException {
        final AtomicReference<CurveSleep[]> curves = new AtomicReference<CurveSleep[]>();
        BusinessApi.getInstance().getSleepCurveStatus(signedIn.applianceInfo.getApplianceId(), 2, new GetSleepCurveStatusResponse() {
            @Override
            public void receiveData(BaseMessage baseMessage, CurveSleep[] curveSleeps) {
                curves.set(curveSleeps);
            }
        });
        return SignedInCloud.await(curves);
    }

    /**
     * Each round runs the main-looper tasks due now, without moving the clock, then sleeps 5 ms so
     * network threads can reply; the 20 s limit is wall-clock time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
