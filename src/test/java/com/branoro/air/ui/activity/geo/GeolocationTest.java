/*
 * Walks the geofence through two activities and back. It enables the geofence on
 * GeolocationActivity, starts GeoMapActivity from the intent the location row sent, and fills in a
 * place there. The map's result goes back, and pressing back must finish the geolocation page with
 * RESULT_OK. The saved place is then fetched through GeoHelper.queryDeviceLbsConfig into GeoCache
 * and compared.
 */
package com.branoro.air.ui.activity.geo;

import static com.branoro.air.ui.activity.MorePage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.GeolocationActivity;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.SignedInCloud;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The geofence of the air conditioner: its place picked on the map page, saved to the cloud from
 * the geolocation page, and read back as the home page reads it (GeoHelper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GeolocationTest {

    private SignedInCloud signedIn;

    @Before
    public void setUp() throws Exception {
        signedIn = new SignedInCloud();
        // Content's current device, device wrapper and user all point at the one bound appliance
        // before the test builds any activity.
        Content.currDevice = signedIn.applianceInfo;
        Device device = new Device();
        device.setApplianceInfo(signedIn.applianceInfo);
        Content.mCurrentDevice = device;
        Content.userInfo = new UserInfo();
    }

    @After
    public void tearDown() {
        signedIn.close();
    }

    @Test
    public void placeIsPickedSavedAndReadBack() throws Exception {
        GeolocationActivity geo = Robolectric.buildActivity(GeolocationActivity.class).setup().get();
        ((CheckBox) geo.findViewById(R.id.cbGeolocation)).setChecked(true);
        geo.findViewById(R.id.tvLocation).performClick();
        // The exact intent the geolocation page started is reused. The map page gets its extras,
        // and the same intent serves as the request in receiveResult below.
        Intent pick = shadowOf(geo).getNextStartedActivity();
        GeoMapActivity map = Robolectric.buildActivity(GeoMapActivity.class, pick).setup().get();
        ((TextView) map.findViewById(R.id.geo_map_location)).setText("Home");
        ((TextView) map.findViewById(R.id.geo_map_lat)).setText("48.1");
        ((TextView) map.findViewById(R.id.geo_map_lng)).setText("11.5");
        map.findViewById(R.id.geo_map_confirm).performClick();
        // Robolectric does not deliver an activity result by itself. Passing the map's result code
        // and intent hands the picked place back.
        shadowOf(geo).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // Back press ends the flow. RESULT_OK is checked only after waitFor sees the page
        // finishing.
        geo.onBackPressed();

        waitFor(geo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(geo).getResultCode());
        String applianceId = signedIn.applianceInfo.getApplianceId();
        GeoHelper.queryDeviceLbsConfig("GeolocationTest", applianceId, true);
        // GeoCache is filled asynchronously after the query, so the test polls until an entry for
        // this appliance exists.
        waitFor(() -> GeoCache.getInstance().getGeoLocation(applianceId) != null);
        GeoLocation saved = GeoCache.getInstance().getGeoLocation(applianceId);
        assertEquals(1, saved.getStatus());
        assertEquals("Home", saved.getLocation());
        assertEquals("48.1", saved.getLat());
    }
}
