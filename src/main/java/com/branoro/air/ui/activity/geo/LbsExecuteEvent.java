package com.branoro.air.ui.activity.geo;

/**
 * A geofence may have changed what an air conditioner does; the device lists read the devices
 * again.
 */
public class LbsExecuteEvent {
}
