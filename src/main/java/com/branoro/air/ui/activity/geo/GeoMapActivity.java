/*
 * Picks the place of a geofence. The latitude and longitude fields are filled from the newest
 * last-known location of the enabled providers, or typed in by hand, and a name can be added.
 * Confirming parses and range-checks the coordinates. It then returns location, lat and lng with
 * RESULT_OK and closes the screen. The geo_radius extra is only shown as text.
 */
package com.branoro.air.ui.activity.geo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;

import java.util.Locale;

/**
 * Picks the place of a geofence (GeolocationActivity): the phone's last known location, or
 * coordinates typed in, with a name; the range in metres comes in as geo_radius. OK returns
 * location, lat and lng.
 */
public class GeoMapActivity extends JBaseActivity {

    private EditText mName, mLat, mLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_geo_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true);
        initTitle(R.string.tv_geolocation);
    }

    @Override
    public void initView() {
        mName = (EditText) findViewById(R.id.geo_map_location);
        mLat = (EditText) findViewById(R.id.geo_map_lat);
        mLng = (EditText) findViewById(R.id.geo_map_lng);
        ((TextView) findViewById(R.id.geo_map_radius)).setText(
                getString(R.string.geo_map_radius, getIntent().getIntExtra("geo_radius", 0)));
        findViewById(R.id.geo_map_current).setOnClickListener(this);
        findViewById(R.id.geo_map_confirm).setOnClickListener(this);
        // Prefilled when the screen opens; if no location is known, the fields stay empty with no
        // message, and only the button shows a toast.
        useCurrentLocation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.geo_map_current:
                if (!useCurrentLocation()) {
                    showToast(R.string.geo_map_no_location);
                }
                break;
            case R.id.geo_map_confirm:
                confirm();
                break;
        }
    }

    /**
     * Fills in the newest location any provider knows; false when there is none (or no
     * permission to ask).
     */
    private boolean useCurrentLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are asked, and a provider with no last fix is skipped.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by timestamp; for example, a network fix newer than a GPS
                // fix replaces it.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            printLog(e.toString());
        }
        if (best == null) {
            return false;
        }
        // Only the coordinates change; a name the user typed stays.
        mLat.setText(String.valueOf(best.getLatitude()));
        mLng.setText(String.valueOf(best.getLongitude()));
        return true;
    }

    private void confirm() {
        double lat, lng;
        try {
            lat = Double.parseDouble(mLat.getText().toString().trim());
            lng = Double.parseDouble(mLng.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToast(R.string.geo_map_no_location);
            return;
        }
        // Valid degree ranges are −90 to 90 for latitude and −180 to 180 for longitude; a value
        // outside them is rejected like unparsable text.
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            showToast(R.string.geo_map_no_location);
            return;
        }
        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // With no name, the coordinates become the name, e.g. 48.1374, 11.5755 gives
            // "48.13740, 11.57550"; Locale.US keeps the decimal point a dot.
            name = String.format(Locale.US, "%.5f, %.5f", lat, lng);
        }
        Intent data = new Intent();
        data.putExtra("location", name);
        data.putExtra("lat", lat);
        data.putExtra("lng", lng);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
