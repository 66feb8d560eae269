package com.branoro.air.ui.activity.geo;

/**
 * The geofence of an appliance was saved (GeolocationActivity); the home page reads it again.
 */
public class GeoEvent {

    private final String applianceId;

    public GeoEvent(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }
}
