/*
 * Holds app-wide settings: three mutable strings plus four feature switches. The switches are read
 * once from boolean resources during class initialization, so the application instance must
 * already exist the first time any OemConfig field is touched.
 */
package com.config;

import com.inventor.R;
import com.branoro.ai.aircondition.activities.MyApplication;

public class OemConfig {

    public static String APPID = "";    //填写您apk的APPID

    public static String APPKEY = "";//APPKEY

    public static String SRC = "";

    /**
     * Final and computed at class load, so a changed resource takes effect only in a new process.
     */
    public static final boolean isShareDeviceEnable = MyApplication.getInstance().getResources().getBoolean(R.bool.isShareDeviceEnable);//设备分享
    public static final boolean isGdprEnable = MyApplication.getInstance().getResources().getBoolean(R.bool.isGdprEnable);
    public static final boolean isThirdPartLoginEnable = MyApplication.getInstance().getResources().getBoolean(R.bool.isThirdPartLoginEnable);
    public static final boolean isGroupControlEnable = MyApplication.getInstance().getResources().getBoolean(R.bool.isGroupControlEnable); // 组合控制

}
