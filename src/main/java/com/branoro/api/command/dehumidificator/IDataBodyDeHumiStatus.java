/*
 * Holds integer constants for mode settings (1 to 3) and for high and low wind speed values (80
 * and 40).
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.status.IDataBody;

public class IDataBodyDeHumiStatus extends IDataBody {

	public IDataBodyDeHumiStatus() {
		super();

	}

	// 模式设置
	public static final int MODE_A1_SET = 1;
	public static final int MODE_A1_CONT = 2;
	public static final int MODE_A1_SMART = 3;
	// 风速
	public static final int WIND_SPEED_HIGH = 80;
	public static final int WIND_SPEED_LOW = 40;
}
