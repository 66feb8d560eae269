package com.branoro.air.ui.version4.activity.weather;

/**
 * The unit the weather is shown in.
 */
public enum TemperatureUnitEnum {
    /**
     * The names are sent to the details page and the cloud as written, so renaming a constant
     * changes the stored value.
     */
    CELSIUS,
    FAHRENHEIT
}
