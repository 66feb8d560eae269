package com.branoro.ac.oversea;

/**
 * Names the app uses on the phone's storage.
 */
public class Config {

    /**
     * The folder of the user's photos, under the app's files folder; the same as version A's
     * R.string.photo_file_name.
     */
    public static final String photo_file_name = "AirControl";
}
