package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.air.ui.activity.MorePage;
import com.branoro.api.BusinessApi;
import com.branoro.api.SignedInCloud;
import com.branoro.api.handler.ResponseHandler;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kankan.wheel.widget.WheelView;

/**
 * The power limit page as the "more" page opens it: the wheels choose a limit within the range
 * the cloud gives for the chosen hours, Start sets it on the cloud and shows the hours left, and
 * Cancel switches it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LimitPowerActivityTest {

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
    public void limitIsSetWithTheWheelsAndSwitchedOff() throws Exception {
        com.branoro.air.ui.activity.FunctionActivity function = more.open();
        LimitPowerActivity page = (LimitPowerActivity) MorePage.open(function, function.findViewById(R.id.rl_limit));
        Button action = (Button) page.findViewById(R.id.btn_action);
        WheelView power = (WheelView) page.findViewById(R.id.wv_power);
        WheelView hours = (WheelView) page.findViewById(R.id.wv_hour);
        // The power wheel holds more than one item only once the cloud's range for the chosen
        // hours has arrived.
        MorePage.waitFor(() -> power.getViewAdapter().getItemsCount() > 1);
        assertEquals(page.getString(R.string.start), action.getText().toString());

        // Hour item 2 gives time 3 and power item 1 gives limit 1.0, as the checks below expect.
        hours.setCurrentItem(2);
        power.setCurrentItem(1);
        action.performClick();

        MorePage.waitFor(() -> page.getString(R.string.Cancel).equals(action.getText().toString()));
        JSONObject limit = limit();
        // Status 2 means the limit is running; after Cancel it reads 1.
        assertEquals(2, limit.getIntValue("status"));
        assertEquals(3, limit.getIntValue("time"));
        assertEquals(1.0, limit.getDoubleValue("limitValue"), 0.001);
        // the three hours just begun remain, in any time zone
        TextView remaining = (TextView) page.findViewById(R.id.tv_time);
        // The remaining time is awaited because the page updates it after the button label
        // changes.
        MorePage.waitFor(() -> "03:00".equals(remaining.getText().toString()));

        action.performClick();

        MorePage.waitFor(() -> page.getString(R.string.start).equals(action.getText().toString()));
        assertEquals(1, limit().getIntValue("status"));
    }

    /** The limit the cloud keeps for the air conditioner. */
    private JSONObject limit() throws InterruptedException {
        // The reply arrives through a callback. SignedInCloud.await waits for it before the
        // "result" object is parsed.
        AtomicReference<String> reply = new AtomicReference<String>();
        BusinessApi.getInstance().energyLimitQuery(more.signedIn.applianceInfo.getApplianceId(), new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                reply.set(data);
            }
        });
        return JSON.parseObject(SignedInCloud.await(reply)).getJSONObject("result");
    }
}
