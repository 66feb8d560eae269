/*
 * Holds three string preferences with getters, setters and a toString. It has no validation or
 * defaults, so each field stays null until set.
 */
package com.branoro.air.ui.version4.beans;

public class PreferencesModel {
    private String temperatureUnit;
    private String userId;
    /**
     * Kept as a String, not a boolean, so callers must compare text to read it.
     */
    private String debugEnable;

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(String debugEnable) {
        this.debugEnable = debugEnable;
    }

    @Override
    public String toString() {
        // Labels the output "Preferences" rather than using the class name.
        return "Preferences{" +
                "temperatureUnit='" + temperatureUnit + '\'' +
                ", userId='" + userId + '\'' +
                ", debugEnable='" + debugEnable + '\'' +
                '}';
    }
}
