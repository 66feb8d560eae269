/*
 * Holds shared keys, codes and settings as static members of one class, so other code refers to
 * one name instead of repeating literals. Most members are final constants. SRC, APPID, APPKEY,
 * ISDEFALUT and isReLogIn are plain static fields, so any code may reassign them and every later
 * reader sees the new value.
 */
package com.branoro.air.ui.tools;

public class Constant {
    /**
     * VALUE_0 to VALUE_9 are ten keys whose strings equal their own constant names; VIRTUAL_0 to
     * VIRTUAL_9 below follow the same pattern.
     */
    public static final String VALUE_0 = "VALUE_0";
    public static final String VALUE_1 = "VALUE_1";
    public static final String VALUE_2 = "VALUE_2";
    public static final String VALUE_3 = "VALUE_3";
    public static final String VALUE_4 = "VALUE_4";
    public static final String VALUE_5 = "VALUE_5";
    public static final String VALUE_6 = "VALUE_6";
    public static final String VALUE_7 = "VALUE_7";
    public static final String VALUE_8 = "VALUE_8";
    public static final String VALUE_9 = "VALUE_9";
    public static final String CUSTOMSTATUS = "CUSTOMSTATUS";
    public static final String SLEEPSTATUS = "SLEEPSTATUS";
    public static final String CURVESTATUS = "CURVESTATUS";
    public final static String CURVETYPE = "CURVETYPE";
    public static final String VIRTUAL_0 = "VIRTUAL_0";
    public static final String VIRTUAL_1 = "VIRTUAL_1";
    public static final String VIRTUAL_2 = "VIRTUAL_2";
    public static final String VIRTUAL_3 = "VIRTUAL_3";
    public static final String VIRTUAL_4 = "VIRTUAL_4";
    public static final String VIRTUAL_5 = "VIRTUAL_5";
    public static final String VIRTUAL_6 = "VIRTUAL_6";
    public static final String VIRTUAL_7 = "VIRTUAL_7";
    public static final String VIRTUAL_8 = "VIRTUAL_8";
    public static final String VIRTUAL_9 = "VIRTUAL_9";
    public static final String CURVEMODE = "CURVEMODE";
    public static final String DM_CHOOSE_MODEL_RECORD = "DM_CHOOSE_MODEL_RECORD";
    /**
     * This key string is lower case and differs from the constant name, so renaming the constant
     * keeps the key, but editing the string changes it.
     */
    public static final String TIME_SYSTEM_TYPE = "time_system_type";
    /**
     * The 12-hour and 24-hour choices are 1 and 2, so 0 or any other int matches neither.
     */
    public static final int TIME_SYSTEM_12 = 1;
    public static final int TIME_SYSTEM_24 = 2;
    public static final String IS_SHOW_PRIVACY_POLICY_DIALOG = "IS_SHOW_PRIVACY_POLICY_DIALOG";
    public static final String PRIVACY_VERSION = "PRIVACY_VERSION";

    /**
     * SRC and APPID hold digits as mutable strings, not ints, so compare them with equals rather
     * than ==.
     */
    public static String SRC = "17";
    public static String APPID = "1017";
    /**
     * APPKEY starts null, so a reader must handle null until some code assigns it.
     */
    public static String APPKEY = null;
    public static boolean ISDEFALUT = true;
    /**
     * Whether the login screen may sign in by itself with the saved account. True at the start
     * of the app, as the launcher leaves it; false after a logout or a lost session, until
     * LoginActivity.toAutoLoginActivity sets it again.
     */
    public static boolean isReLogIn = true;
    /**
     * These key strings differ from the constant names, for example LOGIN_USERNAME is userLogin,
     * so match on the string, not the name.
     */
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String LOGIN_AUTO_KEY = "login_auto";
    public static final String LOGIN_USERNAME = "userLogin";
    public static final String LOGIN_PASSWORD = "userLoginpass";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String IS_SHOW_WEATHER_WINDOW_VIEW = "IS_SHOW_WEATHER_WINDOW_VIEW";
    public static final String REBATE_URL = "https://roomac.connectedsolutionsprogram.com";
    public static final String HAS_ENTER_REBATE_PROGRAM = "has_enter_rebate_program";
    public static final String COUNT = "count";

    /**
     * Region codes are eight-digit strings rather than numbers, so compare them with equals.
     */
    public static final String UNITED_STATES_REGION_CODE = "84000000";
    public static final String UAE_REGION_CODE = "78400000";//Arabic Emirates
    public static final String EGYPT_REGION_CODE = "81800000";
    /**
     * Request code 10001; it must differ from any other request code the same caller uses, or
     * results cannot be told apart.
     */
    public static final int REQUEST_CODE_REGION_LIST_ACTIVITY = 10001;

    /**
     * These keys use lower camel case names; sn holds the upper-case string SN.
     */
    public static final String isOnline = "isOnline";
    public static final String deviceID = "deviceID";
    public static final String deviceName = "deviceName";
    public static final String deviceType = "deviceType";
    public static final String deviceSSID = "deviceSSID";
    public static final String sn = "SN";
    public static final String IS_AGREE_LOCATION = "IS_AGREE_LOCATION";
    public static final String IS_SHOW_PERMISSION_TIPS = "IS_SHOW_PERMISSION_TIPS";
    public static final String WEATHER_UNIT = "WEATHER_UNIT";
    public static final String WEATHER_DATA_BEAN = "WEATHER_DATA_BEAN";
    public static final String curDeviceId = "curDeviceId";
    public static final String preDeviceId = "preDeviceId";
}
