package com.branoro.air.ui.version4.beans;

/**
 * The user preferences record of /settings/userPreferences/get: the user and the preferences as a
 * JSON string (read as PreferencesModel).
 */
public class TemperatureUnitModel {
    private String userId;
    /**
     * Raw JSON text, parsed on its own into PreferencesModel; null until set.
     */
    private String preferences;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }
}
