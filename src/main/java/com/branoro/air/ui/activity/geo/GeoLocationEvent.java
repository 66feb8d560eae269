package com.branoro.air.ui.activity.geo;

/**
 * A geofence was read from the cloud into GeoCache (GeoHelper); pages showing it redraw.
 */
public class GeoLocationEvent {
}
