package com.branoro.air.ui.activity.geo;

/**
 * The geofence range: the whole kilometres (unit 0) or miles (unit 1) the user picks, and the
 * metres the cloud keeps.
 */
public class GeoDistanceTransformUtil {

    private static final double METRES_PER_KILOMETRE = 1000;
    private static final double METRES_PER_MILE = 1609.344;

    public static int transformMeter(int distance, int unit) {
        return (int) Math.round(distance * (unit == 0 ? METRES_PER_KILOMETRE : METRES_PER_MILE));
    }

    public static int transformMileOrKilometer(int meter, int unit) {
        return (int) Math.round(meter / (unit == 0 ? METRES_PER_KILOMETRE : METRES_PER_MILE));
    }
}
