/*
 * Holds humidifier constants: target humidity levels from 40 to 100 and wind speed codes from 20
 * up to 102 for auto. The humidity levels are not final, so code may reassign them at run time.
 */
package com.branoro.api.command.humidificator;

import com.branoro.api.status.IDataBody;

public class IDataBodyHumiStatus extends IDataBody {


	///湿度
	public static int HumiLevel1 = 40;
	public static int HumiLevel2 = 50;
	public static int HumiLevel3 = 60;
	public static int HumiLevel4 = 100;
	
	// 风速
	public static final byte WIND_SPEED_AUTO = 102;
	public static final byte WIND_SPEED_HIGH = 80;
	public static final byte WIND_SPEED_MIDDLE = 60;
	public static final byte WIND_SPEED_LOW = 40;
	public static final byte WIND_SPEED_MUTE = 20;

}
