/*
 * Shared mutable state for the app, kept as public static fields that any class can read or
 * overwrite, with no locking. It holds the signed-in user and session tokens, the selected family,
 * device and that device's status objects, WiFi names used while configuring a device, weekly
 * on/off timer values, and sleep curves. A group of isVirtual_ fields carries preset values: power
 * on, mode 1, fan 3, and every other switch off. The only field filled when the class loads is
 * mNetBean, which calls the DataBase singleton the first time Content is touched.
 */
package com.example.mideatest.network;

import com.example.mideaoem.api.funcs.AirConditionerFuncs;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.data.humidification.Humidification;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.FamilyInfo;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;

/**
 * 常量
 */
public class Content {
	/*
	 * 是否是b5协议 默认false
	 */
	public static boolean isB5Protol = false;

	/**
	 * 云账号数据
	 */
	public static UserInfo userInfo;
	/**
	 * 空调配置信息类
	 */
	public static DeviceConfigBean mNetBean = DataBase.getInstance().getDeviceConfigBean();

	/**
	 * Has no initializer, so it stays null until some code assigns it.
	 */
	public static String AccessToken;
	/**
	 * 云token
	 */
	public static String SessionID;
	public static User currUser;
	/**
	 * 当前选择设备
	 */
	public static ApplianceInfo currDevice;
	public static int device_size;
	/**
	 * 当前空调的灵巧功能 M1等等
	 */
	public static AirConditionerFuncs currFuncs;

	/**
	 * String flag values "1" and "0"; nothing in this class ties them to the boolean isB5Protol
	 * above.
	 */
	public static final String HAS_B5 = "1";
	public static final String DONT_B5 = "0";

	/*
	 * 家庭WiFi名字
	 */
	public static String FAMiLY_SSID = "";
	// 家庭WiFi是否为5G
	public static boolean isFamilyId5G = false;
	/**
	 * 当前设备wifi name
	 */
	public static String DEVICE_SSID = "";
	/**
	 * Fixed keys whose text matches the names of the mutable set_on_week / set_off_week fields
	 * below; the keys never change, while the fields start null.
	 */
	public static final String SET_ON_WEEK = "set_on_week";
	public static final String SET_OFF_WEEK = "set_off_week";
	public static String set_on_week;
	public static String set_off_week;
	public static String on_week;
	public static String off_week;

	public static MyWifiScanResult currDeviceScanResult;
	/**
	 * Both appointments start null until assigned.
	 */
	public static DeviceAppoint on_appoint, off_appoint;
	/**
	 * 设备的模式值
	 */
	public static int DEVICE_MODE_VALUE = 0;
	/**
	 * 空调状态类
	 */
	public static CmdB5 acCmdB5;
	/**
	 * 加湿器状态类
	 */
	public static Humidification currHumi;
	/**
	 * 除湿机状态类
	 */
	public static DeHumidification currdeHumi;
	/**
	 * 返回功能
	 */
	public static boolean isfunctionback = false;
	/**
	 * 睡眠曲线
	 */
	public static CurveSleep[] curves;
	/**
	 * Two separate CurveSleep references; assigning one leaves the other unchanged.
	 */
	public static CurveSleep set_currCurve;
	public static CurveSleep currCurve;
	/**
	 * 当前家庭ID
	 */
	public static String homeGroupID;

	/**
	 * 当前家庭对象
	 */
	public static FamilyInfo currFamily;
	/**
	 * 当前状态类
	 */
	public static DeviceStatus currstatus;
	/**
	 * All four curves start null.
	 */
	public static CurveSleep isVirtual_youngCurve, isVirtual_childrenCurve, isVirtual_olderCurve, isVirtual_editCurve;
	public static boolean isVirtual = false;
	/**
	 * Preset values: power on, mode 1, fan 3.
	 */
	public static boolean isVirtual_power = true;
	public static int isVirtual_mode = 1;
	public static int isVirtual_fan = 3;
	public static boolean isVirtual_tubro = false;
	public static boolean isVirtual_leftright = false;
	public static boolean isVirtual_updown = false;
	public static boolean isVirtual_eco = false;
	public static boolean isVirtual_fa = false;
	public static boolean isVirtual_8heat = false;
	/**
	 * Repeat flags for the two weekly timers, both off by default.
	 */
	public static boolean set_on_week_is_repeat = false;
	public static boolean set_off_week_is_repeat = false;

}
