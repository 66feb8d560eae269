package com.branoro.air.ui;

/**
 * The reply to switching blowing (windMeType 11) or avoiding (22) people: whether the air
 * conditioner carried it out and whether the function is now on.
 */
public class WindOnOffMeResult {
    public int windMeType;
    public boolean executeSuc;
    public boolean openState;
}
