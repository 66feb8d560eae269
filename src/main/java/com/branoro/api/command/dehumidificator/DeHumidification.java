package com.branoro.api.command.dehumidificator;

import com.branoro.bean.base.DeviceBean;

/**
 * 除湿机设备数据模型
 *
 *
 */
public class DeHumidification extends DeviceBean {

	/**
	 * Power defaults to 1, which counts as on.
	 */
	public int powerMode = 1;       // 开关 on
	public int setMode = 0;       // 模式
	public boolean filterShow;        // 过滤网指示灯
	public boolean tankShow = false;         // 满水标志，如果是100，则为水满


	public int humidity;              // 当前湿度
	public int humidity_dot = 0;         // 当前湿度（小数位）
	public int windSpeed = 0;            // 风速等级
	public int humidity_set = 0;         // 设置湿度
	public int humidity_dot_set = 0;     // 设置湿度（小数位）
	
	protected boolean isDisplay;//显示开
	
	public int ionSetSwitch = 1;//负离子
	private int modeRecovery = 0;// 除湿记忆模式
	private int timingMode = 0;// 定时类型
	private int quackCheckStatus = 0;// 自清洁状态
	private int faultMark = 0;// 故障编号

	private int sharpTurning = 0;// 自动上下扫风
	public int upAndDownSwing;//扫风模式

	/**
	 * Pump (pumbMode and pumpSwitch, 1 on, with pumpSwitch_flag marking a pump command), error
	 * code, water tank level against its warning level, and the filter cleaned mark.
	 */
	public int pumbMode;
	public int pumpSwitch;
	public int pumpSwitch_flag;
	public int errCode;
	public int tankLevel;
	public int tankWaringLevel = 100;
	public int filterClean;

	// 定时
	protected int mobileTiming = 0;// 手机定时使能
	protected byte timingOpenMinute = 0;// 定时开分钟
	protected byte timingOpenHour = 0;// 定时开小时
	protected int timingOpenMark = 0;// 定时开时间标志
	/**
	 * Default close-timer values sent until a status reply replaces them.
	 */
	protected byte timingCloseMinute = 0x3;// 定时关分钟
	protected byte timingCloseHour = 0x7c;// 定时关小时
	protected int timingCloseMark = 0;// 定时关时间标志

	public DeHumidification(){
	 
	}
	
	/**
	 * Copies power, mode, indicators, ion, humidity, display and wind speed only; timer, swing and
	 * other fields keep their defaults.
	 */
	public DeHumidification(DeHumidification clone) {
		this.powerMode = clone.powerMode;
		this.setMode = clone.setMode;
		this.filterShow = clone.filterShow;  // 滤网显示
		this.tankShow = clone.tankShow;  // 水满显示
		
		this.ionSetSwitch = clone.ionSetSwitch ;
		this.humidity = clone.humidity;
		this.humidity_dot = clone.humidity_dot;
		this.humidity_dot_set = clone.humidity_dot_set;
		this.humidity_set = clone.humidity_set;
		this.isDisplay = clone.isDisplay;
		this.windSpeed = clone.windSpeed;
	}

	/**
	 * Model only; this class neither encodes nor parses frames and returns null for both.
	 */
	@Override
	public byte[] toBytes() {
		return null;
	}



	@Override
	public DeviceBean getDeviceBean(byte[] rawData) {
		return null;
	}


	@Override
	public String toString() {
		return "DeHumidification [开关=" + powerMode + ", 模式=" + setMode + ", 过滤网=" + filterShow + ", 水箱=" + tankShow + ", 当前湿度=" + humidity
				+ ", 当前湿度（小数）=" + humidity_dot + ", 风速=" + windSpeed + ", 设置湿度=" + humidity_set + "]";
	}
	
	

}
