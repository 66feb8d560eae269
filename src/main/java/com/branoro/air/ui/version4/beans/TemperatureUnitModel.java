package com.branoro.air.ui.version4.beans;

/**
 * The user's preferences as the cloud keeps them: a JSON text that PreferencesModel reads.
 */
public class TemperatureUnitModel {

    private String preferences;

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }
}
