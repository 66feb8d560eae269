/*
 * Gathers constant values shared across the app: package names, key strings, action strings,
 * activity tags, request and result codes, home-status codes and curve query values. Every member
 * is a static final primitive or String. The values are therefore compile-time constants inlined
 * where used, and the class holds no state or logic.
 */
package com.branoro.ai.aircondition.common;

public final class ConsVal {
    public final static String PACKAGE_INVENTOR = "com.inventor";
    public final static String PACKAGE_COMFORTSTAR = "com.branoro.comfortStar";
    public final static String PACKAGE_RIELLO = "com.riello";
    public final static String PACKAGE_CIAT = "com.ciat.ac";
    public final static String PACKAGE_SENVILLE = "com.aircontioner.senville";
    public final static String PACKAGE_ARISTON = "com.aircontioner.ariston";
    public final static String PACKAGE_IRIS = "com.branoro.iris";

    /**
     * These key strings hold their own constant names as values, so the stored key reads the same
     * as the constant.
     */
    public final static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public final static String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";
    public final static int ENTER_FROM_MSG = 1;
    public final static String KEY_FLAG = "key_flag";
    public final static int VALUE_CLOSE = -1;
    public final static String ACTION_OTA_VOICE_UPDATE = "ACTION_OTA_VOICE_UPDATE";
    public final static String ACTION_QUERY_STATUS_NOW = "ACTION_QUERY_STATUS_NOW";
    public static final String ACTION_OTA_SOCKET_UPDATE = "ACTION_OTA_SOCKET_UPDATE";

    public final static String KEY_AC_DEVICE_VERSION = "key_ac_device_version";
    public final static String KEY_OTHER_DEVICE_VERSION = "key_other_device_version";

    public static final int LINE_WIDTH = 3; // 3px
    public static final int NAV_BAR_HEIGHT = 130;
    public static final int BAR_HEIGHT = 136;

    public static final String SWITCH_NOTIFY_ACTION = "airm_midea_map_key_action";
    public static final String SWITCH_KEY = "airm_midea_map_key";
    public static final String MAP_ACTION = "midea_airm_map_action";
    public static final String UPDATE_ACTION = "midea_airm_update_action";
    public static final String DEVICE = "device";
    public static final String MORE = "more";
    public static final String PROTOCOL = "protocol";

    public final static String USER_HELP = "http://www.help.example/html5/app/app-air/index.html?from=singlemessage&isappinstalled=0";
    public final static String KEY_TITLE = "KEY_TITLE";
    public final static String KEY_QR_CODE = "KEY_QR_CODE";
    public final static String KEY_ROOMID_TAG = "KEY_ROOMID_TAG";
    public final static String KEY_BACK_TEXT = "KEY_BACK_TEXT";
    public final static String KEY_TEMP = "KEY_TEMP";
    public final static String KEY_NICKNAME = "nickname";
    /**
     * KEY_USER_NMAE and KEY_USER_NAME differ in value ("userNmae" versus "userName"), so they read
     * and write separate entries; the reading side and the writing side must use the same one.
     */
    public final static String KEY_USER_NMAE = "userNmae";
    public final static String KEY_USER_NAME = "userName";
    public final static String KEY_ROOM_SCENE_PRIFIX = "room_sence_";
    public final static String KEY_USER_PASSWORD = "password";
    public final static String KEY_URL_SCHEMES = "urlSchemes";
    public final static String KEY_PLATFORM = "platform";
    public final static String KEY_THIRDID = "thirdid";
    public final static String KEY_TOKEN = "accesstoken";
    public final static String KEY_MODE = "KEY_MODE";
    public final static String KEY_PAGE_TAG = "KEY_PAGE_TAG";
    /**
     * KEY_CLASS_OBJECT holds the same text as KEY_ROOMID_TAG, so storing both under one bundle or
     * map lets the later write replace the earlier one.
     */
    public final static String KEY_CLASS_OBJECT = "KEY_ROOMID_TAG";
    public final static String KEY_ARG = "KEY_ARG";

    /**
     * All activity tags are distinct, so a switch over them has no duplicate cases; a new tag must
     * avoid the existing values.
     */
    public final static int ACTIVITY_TAG_HOME = 0x3ACD;
    public final static int ACTIVITY_TAG_WEATHER = 0x3ACC;
    public final static int ACTIVITY_TAG_SET = 0x3ACB;
    public final static int ACTIVITY_TAG_EDIT_ROOM_SET_SCENE = 0x3AD1;
    public final static int ACTIVITY_TAG_EDIT_ROOM = 0x3ACF;
    public final static int ACTIVITY_TAG_EDIT_ROOM_DEVICE = 0x3AD3;
    public final static int ACTIVITY_TAG_DEVICE = 0x3ACE;
    public final static int ACTIVITY_TAG_MORE_FAMILY_SELECT_FAMILY = 0x3ADA;
    public final static int ACTIVITY_TAG_HOME_WEATHER_CITIES = 0x3ADB;
    public final static int ACTIVITY_TAG_ADD_DEVICE_NET_TIP = 0x3ADC;
    public final static int ACTIVITY_TAG_ADD_DEVICE_CONNECT_WIFI = 0x3ADD;
    public final static int ACTIVITY_TAG_ADD_DEVICE_CONNECT_DEVICE = 0x3ADE;
        public final static int ACTIVITY_TAG_ADD_DEVICE_SET = 0x3ADF;
        public final static int ACTIVITY_TAG_ADD_DEVICE_SELECT_ROOM = 0x3AE0;
        public final static int ACTIVITY_TAG_MALL_FAN = 0x3AE1;
        public final static int ACTIVITY_TAG_PRODUCT_VIDEO = 0x3AE2;
        public final static int ACTIVITY_TAG_AFTER_SERVICE = 0x3AE3;
        public final static int ACTIVITY_TAG_DEVICE_SELECT_ROOM_TAG = 0x3AE4;
        public final static int ACTIVITY_TAG_ADD_DEVICE_ONE_TYPE_TIP = 0x3AF3;
        public final static int ACTIVITY_TAG_ADD_DEVICE_ONE_TYPE_CONNECT_WIFI = 0x3AF5;



    //图片裁剪
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Request and result codes 100 to 106 are all distinct. Constants uses 1101 and 1102 for its
     * portrait requests, so the two ranges do not overlap.
     */
    public static final int CROP_ACTIVITY_REQUEST_CODE = 101;
    public static final int GET_CONTENT_ACTIVITY_REQUEST_CODE = 102;
    public static final int MODIFY_USERINFO_REQUEST_CODE = 103;
    public static final int MODIFY_USERINFO_RESULT_OK = 104;
    public static final int SET_WEATHER_REQUEST_CODE = 105;
    public static final int SET_WEATHER_RESULT_CODE = 106;

    /**
     * Two separate groups share numbers: STATUS_LEAVE_HOME_OUT and STATUS_AT_HOME are both 1, and
     * STATUS_LEAVE_HOME_BACK and STATUS_LEAVE_HOME are both 2. A stored value therefore only has
     * meaning together with the group it came from.
     */
    public static final int STATUS_LEAVE_HOME_OUT = 1;//离家外出
    public static final int STATUS_LEAVE_HOME_BACK = 2;//离家回家
    public static final int STATUS_AT_HOME = 1;//在家
    public static final int STATUS_LEAVE_HOME = 2;//离家
    public static final int STATUS_OUT_HOME = 3;//外出
    public static final int STATUS_INTO_HOME = 4;//回家

    public static final String CURVE_START_TIME = "curve_start_time";//曲线开始时间
    public static final String CURVE_END_TIME = "curve_end_time";//曲线结束时间
    public static final String CURVE_TIME_DATA = "curve_time_DATA";//曲线数据
    /**
     * These query codes are Strings, so they match "1" or "2" as text, not the ints 1 or 2.
     */
    public static final String QUEYR_DAY = "1";//日查询
    public static final String ELEC_MONTH = "2";//月查询

    public static final String DEFAULT_NATIVE_VERSION = "00000000";
    public static final String EDIT_ROOM = "edit_room";
}
