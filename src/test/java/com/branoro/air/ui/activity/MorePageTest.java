/*
 * Drives the function page that MorePage.open returns and checks where it leads. Seven rows must
 * each be on screen and, when clicked, start the activity paired with them. A rebuilt
 * AirConditionActivity must show its off layout. The share page's QR image must decode to the
 * share prefix followed by a request naming the signed-in appliance and user.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.DeviceCheckActivity;
import com.branoro.ai.aircondition.activities.EnergyActivity;
import com.branoro.ai.aircondition.activities.LimitPowerActivity;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.air.ui.R;
import com.branoro.air.ui.timer.ScheduleListActivity;
import com.branoro.cons.Content;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The air conditioner's "more" page as its "more" icon opens it: each of its rows opens its page
 * (the functions of the appliance's 0xB5 answer allow energy, power limits and the self-check),
 * and the share row shows the code that asks for the current device. The air conditioner page,
 * opened again for the appliance that is off, shows it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MorePageTest {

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
    public void eachRowOpensItsPage() throws Exception {
        FunctionActivity page = more.open();
        // The rows are checked only once the sleep row is shown, so the loop does not assert
        // against a page that is still being filled in.
        MorePage.waitFor(() -> page.findViewById(R.id.sleep_status).isShown());
        // rows and pages are parallel arrays, so rows[i] must open pages[i]. Any row added to one
        // needs its activity at the same index in the other. For example, index 4, the share row,
        // must lead to ShareDeviceActivity.
        int[] rows = {R.id.relativeLayout5, R.id.rl_limit, R.id.relativeLayout4, R.id.rl_about, R.id.rl_share_device,
                R.id.schedule_item, R.id.rl_sleep};
        Class<?>[] pages = {EnergyActivity.class, LimitPowerActivity.class, DeviceCheckActivity.class,
                InformationActivity.class, ShareDeviceActivity.class, ScheduleListActivity.class, SleepCurveActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(pages[i].getSimpleName(), page.findViewById(rows[i]).isShown());
            page.findViewById(rows[i]).performClick();
            // Compares fully qualified class names, taken from the intent that MorePage.opened
            // reports for the page after the click.
            assertEquals(pages[i].getName(), MorePage.opened(page).getComponent().getClassName());
        }
    }

    @Test
    public void pageOpenedAgainShowsTheAirConditionerIsOff() throws Exception {
        more.open();
        // Built while the function page is open. waitFor polls until the new page's off layout
        // turns visible.
        AirConditionActivity again = Robolectric.buildActivity(AirConditionActivity.class).setup().get();

        MorePage.waitFor(() -> again.findViewById(R.id.txt_off_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareRowShowsTheCodeOfTheCurrentDevice() throws Exception {
        FunctionActivity page = more.open();
        ShareDeviceActivity share = (ShareDeviceActivity) MorePage.open(page, page.findViewById(R.id.rl_share_device));

        // Reads the bitmap straight from the ImageView, so the share page must have set a
        // BitmapDrawable by the time it is returned. Any other drawable type fails the cast.
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing reads the ARGB pixels as luminance and binarises them. decode throws when no code
        // is found, which fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text.startsWith(ShareDeviceActivity.SHARE_SCHEME));
        // The text after SHARE_SCHEME is base64 of a JSON object. Its DEVICE_ID and USER_ID
        // entries must equal the signed-in appliance id and Content.userInfo's id.
        JSONObject request = JSON.parseObject(EncryptUtil.base64decode(text.substring(ShareDeviceActivity.SHARE_SCHEME.length())));
        assertEquals(more.signedIn.applianceInfo.getApplianceId(), request.getString(ShareDeviceActivity.DEVICE_ID));
        assertEquals(Content.userInfo.getId(), request.getString(ShareDeviceActivity.USER_ID));
    }
}
