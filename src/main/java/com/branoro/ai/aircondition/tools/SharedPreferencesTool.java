package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept in one preferences file, "config". Strings are stored as given;
 * booleans and ints under their own types.
 */
public class SharedPreferencesTool {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringBySharedPreferences(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveStringBySharedPreferences(Context context, String key, String value) {
        // apply() writes to disk in the background. A read in the same process right afterwards
        // already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The stored boolean; when none is stored, defValue "1" or "true" counts as true and anything
     * else as false.
     */
    public static boolean getBooleanBySharedPreferences(Context context, String key, String defValue) {
        // The check is case-insensitive, so "TRUE" counts as true. null, "0" and "yes" count as
        // false.
        boolean def = "1".equals(defValue) || Boolean.parseBoolean(defValue);
        // The key must have been stored as a boolean. A key stored as a string makes getBoolean
        // throw ClassCastException.
        return getPreferences(context).getBoolean(key, def);
    }

    public static void saveBooleanBySharedPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveIntBySharedPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The stored string, or "" when there is none.
     */
    public static String get(Context context, String key) {
        return get(context, key, "");
    }

    public static String get(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Reads the value under the type of defValue (Boolean, Integer, or else String).
     */
    public static Object getObj(Context context, String key, Object defValue) {
        SharedPreferences sp = getPreferences(context);
        if (defValue instanceof Boolean) {
            // The stored value must have the same type as defValue, or the typed getter throws
            // ClassCastException.
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        // Long, Float and other values are read as strings: with nothing stored, a defValue of
        // 1.5f comes back as "1.5".
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    /**
     * Stores a Boolean or Integer under its own type, and any other value as its toString().
     */
    public static void putObj(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Storing a null string through the editor removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
