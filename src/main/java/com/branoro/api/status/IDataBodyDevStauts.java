/*
 * Constant codes for run-status data: temperature unit, fan speeds and speed ranges, operating
 * modes, power-use periods and a compact set-temperature code, added to the flags inherited from
 * IDataBody.
 */
package com.branoro.api.status;

/**
 * 查询运行状态相关指令内容数据
 */
public class IDataBodyDevStauts extends IDataBody{

	//温度类型
	public static final int TEMPERATURE_Celsius = 0x00;//摄氏度
	public static final int TEMPERATURE_Fahrenheit = 0x01;//华氏度
	
	//风速相关
	public static final byte WIND_SPEED_HIGH = 80;
	public static final byte WIND_SPEED_MIDDLE = 60;
	public static final byte WIND_SPEED_LOW = 40;
	public static final byte WIND_SPEED_MUTE = 20;
	/**
	 * AUTO (102) and FIXED (101) lie above every other speed and range value here, so neither
	 * collides with a plain level.
	 */
	public static final byte WIND_SPEED_AUTO = 102;
	public static final byte WIND_SPEED_FIXED = 101;
	
	/**
	 * WIND_SPEED_RANGE_MIDDLE equals WIND_SPEED_HIGH at 80, so a comparison against one also
	 * matches the other.
	 */
	public static final byte WIND_SPEED_RANGE_HIGH = 100;
	public static final byte WIND_SPEED_RANGE_MIDDLE = 80;
	public static final byte WIND_SPEED_RANGE_LOW = 50;
	
	//模式相关
	public static final byte MODE_AUTO = 0x01;//自动
	public static final byte MODE_COLD = 0x02;//制冷
	public static final byte MODE_DRY = 0x03;//除湿
	public static final byte MODE_HEAT = 0x04;//制热
	public static final byte MODE_WIND = 0x05;//送风
	public static final byte MODE_SMART_DRY = 0x06;//智能除湿

	//用电查询，电量消耗相关
		public static final int POWER_WEEK = 1;//周
		/**
		 * These period selectors are ints starting at 1, unlike the byte codes around them.
		 */
		public static final int POWER_MONTH = 2;//月
		public static final int POWER_YEAR = 3;//年
		
		
	//温度编码：17℃对应1，依次递增
	public static final byte TEMPRETURE_17 = 1;
	/**
	 * Each code is the Celsius value minus 16: 18℃ gives 2 and 30℃ gives 14, so valid codes run
	 * from 1 to 14.
	 */
	public static final byte TEMPRETURE_18 = 2;
	public static final byte TEMPRETURE_19 = 3;
	public static final byte TEMPRETURE_20 = 4;
	public static final byte TEMPRETURE_21 = 5;
	public static final byte TEMPRETURE_22 = 6;
	public static final byte TEMPRETURE_23 = 7;
	public static final byte TEMPRETURE_24 = 8;
	public static final byte TEMPRETURE_25 = 9;
	public static final byte TEMPRETURE_26 = 10;
	public static final byte TEMPRETURE_27 = 11;
	public static final byte TEMPRETURE_28= 12;
	public static final byte TEMPRETURE_29 = 13;
	public static final byte TEMPRETURE_30 = 14;
}
