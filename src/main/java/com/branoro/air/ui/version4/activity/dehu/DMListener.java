package com.branoro.air.ui.version4.activity.dehu;

/**
 * Told by the water level dialog of the DM dehumidifier which warning level the user chose (1 to 4
 * quarters of the tank, as a decimal string).
 */
public interface DMListener {

    /**
     * value is e.g. "3" for a warning at three quarters of the tank.
     */
    void onCallback(String value);
}
