/*
 * Wraps the preferences file opened in the constructor. Each getter returns defValue when the key
 * is absent, and each setter saves with apply, which commits in memory at once and writes to disk
 * in the background.
 */
package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small typed values kept in the app's "sp_helper" preferences.
 */
public class SpHelper {

    private final SharedPreferences preferences;

    private SpHelper(Context context) {
        preferences = context.getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them open the same file, so a value set through
     * one is read through any other.
     */
    public static SpHelper init(Context context) {
        return new SpHelper(context);
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
