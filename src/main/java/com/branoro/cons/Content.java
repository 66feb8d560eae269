/*
 * Holds application-wide state as public static fields that any class can read or overwrite: the
 * current device, user, session values, schedule curves, appointment settings,
 * network-configuration values and settings for a simulated device. The class has no methods and
 * no synchronization, so values live as long as the process does and the last writer wins. Most
 * fields start as null, false or zero until other code assigns them. A few start with defaults,
 * such as the simulated fan speed and the temperature unit.
 */
package com.branoro.cons;

import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.region.RegionBean;
import com.branoro.air.ui.version4.activity.weather.TemperatureUnitEnum;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.HumiFunctions;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.humidificator.Humidification;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.bean.AirBean;
import com.branoro.bean.command.CmdB5;

public class Content {
	public static DeviceAppoint on_appoint;
	public static DeviceAppoint off_appoint;

	public static String on_week;
	public static String off_week;

	public static String set_on_week;
	public static String set_off_week;

	public static B0Status b0status;
	public static B1Status b1status;

	/**
	 * 设备功能
	 */
	public static CmdB5 funcs;

	/**
	 * 当前设备功能
	 */
	public static CmdB5 currFuncs;

	/**
	 * 当前设备
	 */
	public static ApplianceInfo currDevice;

	/**
	 * 当前日程
	 */
	public static CurveSleep currCurve;

	/**
	 * 虚拟日程
	 */
	public static CurveSleep isVirtual_editCurve;
	/**
	 * These three curves sit beside isVirtual_editCurve and stay null until assigned.
	 */
	public static CurveSleep isVirtual_olderCurve;
	public static CurveSleep isVirtual_childrenCurve;
	public static CurveSleep isVirtual_youngCurve;

	/**
	 * 设置模式日程
	 */
	public static CurveSleep set_currCurve;

	/**
	 * 除湿功能
	 */
	public static DeHumiFunctions currDeHumis;

	/**
	 * 除湿机
	 */
	public static DeHumidification currdeHumi;

	/**
	 * 加湿功能
	 */
	public static HumiFunctions currHumis;

	/**
	 * 加湿机
	 */
	public static Humidification currHumi;

	/**
	 * 日程模式
	 */
	public static CurveSleep[] curves;
	/**
	 * 当前用户
	 */
	public static User currUser;

	/**
	 * SessionID and AccessToken stay null until other code assigns them, so readers must handle
	 * null before that point.
	 */
	public static String SessionID;

	public static String AccessToken;

	public static String language;

	/**
	 * 查看空间
	 */
	public static boolean isfunctionback=false;

	/**
	 * 用户信息
	 */
	public static UserInfo userInfo;
	/**
	 * 设备状态
	 */
	public static DeviceStatus currstatus;

	/**
	 * Flags use of the simulated-device fields below. Their defaults are power on, mode 1, fan 3,
	 * and every other extra off.
	 */
	public static boolean isVirtual=false;

	//模式
	public static int isVirtual_mode=1;
	/**
	 * 风速
	 */
	public static int isVirtual_fan=3;
	/**
	 * 涡轮
	 */
	public static boolean isVirtual_tubro=false;
	/**
	 * 左右扫风
	 */
	public static boolean isVirtual_leftright=false;
	/**
	 * 上下扫风
	 */
	public static boolean isVirtual_updown=false;
	/**
	 * 节能
	 */
	public static boolean isVirtual_eco=false;
	/**
	 * 电辅热
	 */
	public static boolean isVirtual_fa=false;
	/**
	 * 8度热
	 */
	public static boolean isVirtual_8heat=false;
	/**
	 * 虚拟设备开关
	 */
	public static boolean isVirtual_power=true;
	/**
	 * 当前进入设备
	 */
	public static Device mCurrentDevice;

	/**
	 * Starts as an empty string rather than null, as DEVICE_SSID does, so it can be compared or
	 * concatenated before configuration sets it.
	 */
	public static String FAMiLY_SSID = "";
	/**
	 * 配网时连接的设备SSID
	 */
	public static String DEVICE_SSID = "";

	/**
	 * FAMILY_SSID为5G的情况
	 */
	public static boolean isFamilyId5G = false;

	/**
	 * Evaluated once, when Content is first loaded. It keeps the object DataBase returned at that
	 * moment. If DataBase later returns a different object, this field still holds the old one
	 * unless it is reassigned.
	 */
	public static DeviceConfigBean mNetBean = DataBase.getInstance().getDeviceConfigBean();

	/**
	 * 当前选中连接的Wifi
	 */
	public static Wifi userSelectWifi;

	/**
	 * Defaults to Fahrenheit until some other code replaces it.
	 */
	public static TemperatureUnitEnum temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;

	public static String longitudeAndLatitude;
	public static RegionBean mRegion;
	public static String filepath;
	public static Bitmap bitmap;

	/**
	 * 扫描设备，连接设备时辅助保存扫描结果发现的设备
	 */
	public static ScanResult currDeviceScanResult;

	/**
	 * 家庭设备数量
	 */
	public static  int device_size;

	/**
	 * 家庭群组ID
	 */
	public static  String homeGroupID;

	/**
	 * 关联设备
	 */
	public static AirBean airbean;
	/**
	 * 关联设备token
	 */
	public static AccessTokenBean accessTokenBean;
}
