/*
 * Reports whether the geofence feature is enabled by a boolean resource, and reads an appliance's
 * geofence from the cloud. The request goes through TransportManager. A reply with errCode "0" and
 * a result object is turned into a GeoLocation with its leave and enter settings and stored in
 * GeoCache. A GeoLocationEvent is then posted on the default EventBus. Other replies, parse errors
 * and transport errors are only logged.
 */
package com.branoro.air.ui.activity.geo;

import android.os.Bundle;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.api.TransportManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The geofences of the air conditioners: whether the app offers them, and reading one from the
 * cloud (/lbs/getDeviceConfig, the counterpart of the /lbs/setDeviceConfig GeolocationActivity
 * sends) into GeoCache.
 */
public class GeoHelper {

    public static boolean hasEnableGeoFunction() {
        return MyApplication.getInstance().getResources().getBoolean(R.bool.isGeolocationEnable);
    }

    /**
     * Reads the geofence of the appliance; once it is in GeoCache, a GeoLocationEvent tells the
     * pages. needCheckVersion: the geofence was just saved, so the saved one is read back.
     */
    public static void queryDeviceLbsConfig(final String tag, final String applianceId, final boolean needCheckVersion) {
        // The service path and the request body are sent as separate JSON strings; if building
        // either one fails, nothing is sent.
        JSONObject url = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            url.put("serviceUrl", "/lbs/getDeviceConfig");
            request.put("applianceId", applianceId);
        } catch (Exception e) {
            L.e(tag, e);
            return;
        }
        TransportManager.getInstance().executeRequest("0x01", url.toString(), request.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                try {
                    // The reply body comes as a string under "data"; a missing or non-JSON body
                    // throws, which the catch below logs.
                    JSONObject reply = new JSONObject((String) result.get("data"));
                    // errCode is compared as a string, so only "0" counts as success; on any other
                    // reply the cached geofence stays as it was.
                    if (!"0".equals(reply.optString("errCode")) || reply.optJSONObject("result") == null) {
                        L.i(tag, "no geofence of " + applianceId + ": " + reply);
                        return;
                    }
                    // The cache is written before the event is posted, so subscribers reading
                    // GeoCache see the new geofence.
                    GeoCache.getInstance().putGeoLocation(applianceId, toGeoLocation(reply.getJSONObject("result")));
                    // needCheckVersion changes only this log line.
                    L.i(tag, "geofence of " + applianceId + (needCheckVersion ? " saved: " : ": ") + reply);
                    EventBus.getDefault().post(new GeoLocationEvent());
                } catch (Exception e) {
                    L.e(tag, e);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.e(tag, "geofence of " + applianceId + " not read: " + errorMessage.getErrorMessage());
            }
        });
    }

    /**
     * Missing fields come out as empty strings or 0, because optString and optInt fall back to
     * those defaults.
     */
    private static GeoLocation toGeoLocation(JSONObject json) {
        GeoLocation location = new GeoLocation();
        location.setApplianceId(json.optString("applianceId"));
        location.setUserId(json.optString("userId"));
        location.setStatus(json.optInt("status"));
        location.setLocation(json.optString("location"));
        location.setRange(json.optInt("range"));
        location.setRange_unit(json.optInt("range_unit"));
        location.setLat(json.optString("lat"));
        location.setLng(json.optString("lng"));
        // leave and enter are null when the reply has no such object.
        location.setLeave(toSettings(location, json.optJSONObject("leave")));
        location.setEnter(toSettings(location, json.optJSONObject("enter")));
        return location;
    }

    private static GeoLocation.Settings toSettings(GeoLocation location, JSONObject json) {
        if (json == null) {
            return null;
        }
        // Settings is an inner class, so each one is created on the GeoLocation it belongs to.
        GeoLocation.Settings settings = location.new Settings();
        settings.setEnable(json.optInt("enable"));
        // An absent power becomes "off" and an absent mode becomes null; temperature and
        // wind_speed become 0.
        settings.setPower(json.optString("power", "off"));
        settings.setMode(json.optString("mode", null));
        settings.setTemperature(json.optInt("temperature"));
        settings.setWind_speed(json.optInt("wind_speed"));
        return settings;
    }
}
