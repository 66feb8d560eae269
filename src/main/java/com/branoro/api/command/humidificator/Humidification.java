/*
 * Holds one humidifier's state: DataBodyHumiResponse fills it from a frame, and
 * DataBodyHumiRequest reads it to build a control frame. Each humidity is kept as a whole part
 * plus a separate decimal part. The byte conversion overrides return null, so this bean is only
 * read and written through its fields.
 */
package com.branoro.api.command.humidificator;

import com.branoro.bean.base.DeviceBean;

public class Humidification extends DeviceBean {

	/**
	 * Copies both humidity pairs, wind speed, and the display, power and tank flags; setMode and
	 * the timer fields keep their defaults in the new object.
	 */
	public Humidification(Humidification ho) {
		humidity = ho.humidity;// 当前湿度
		humidity_dot = ho.humidity_dot;// 当前湿度 小数
		humidity_set = ho.humidity_set;// 湿度设置
		humidity_dot_set = ho.humidity_dot_set;// 湿度设置 小数
		windSpeed = ho.windSpeed;
		isDisplay = ho.isDisplay;
		powerMode = ho.powerMode;
		tankShow = ho.tankShow;
		
	}

	public Humidification() {
	}

	public int humidity;// 当前湿度
	public int humidity_dot;// 当前湿度 小数
	public int humidity_set;// 湿度设置
	public int humidity_dot_set;// 湿度设置 小数
	public int windSpeed;// 风速
	public boolean isDisplay;// 屏显灯
	public boolean tankShow;// 水箱
	public byte powerMode;// 电源 0 关闭 1 开启
	/**
	 * Protected, but still readable by DataBodyHumiRequest because it sits in the same package.
	 */
	protected byte setMode;// 模式

	protected byte timingOpenHour;
	protected byte timingOpenMinute;
	protected byte timingOpenMark;

	protected byte timingCloseHour;
	protected byte timingCloseMinute;
	protected byte timingCloseMark;

	protected int timingFuncOn;
	
	@Override
	public String toString() {
		// The text leaves out the target humidity decimal and the mode.
		return "Humidificatoion [当前湿度（小数）=" + humidity_dot + ", 当前湿度=" + humidity + ", 设定湿度=" + humidity_set
				+ ", 风速=" + windSpeed + ", 屏显=" + isDisplay + ", 开关=" + (int) powerMode + ", 水箱=" + tankShow + "]";
	}

	@Override
	public DeviceBean getDeviceBean(byte[] bs) {
		return null;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}
}
