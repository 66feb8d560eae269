/*
 * A single shared cache of the last geofence read for each appliance id. getInstance synchronizes
 * on the class, and reads and writes synchronize on the instance, so it can be used from any
 * thread.
 */
package com.branoro.air.ui.activity.geo;

import com.branoro.air.ui.beans.GeoLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * The geofences last read from the cloud, by appliance id (GeoHelper fills it).
 */
public class GeoCache {

    private static GeoCache instance;

    private final Map<String, GeoLocation> mLocations = new HashMap<String, GeoLocation>();

    public static synchronized GeoCache getInstance() {
        if (instance == null) {
            instance = new GeoCache();
        }
        return instance;
    }

    /**
     * Null when nothing has been stored for this id.
     */
    public synchronized GeoLocation getGeoLocation(String applianceId) {
        return mLocations.get(applianceId);
    }

    public synchronized void putGeoLocation(String applianceId, GeoLocation location) {
        mLocations.put(applianceId, location);
    }
}
