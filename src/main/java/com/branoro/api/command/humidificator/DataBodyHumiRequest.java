/*
 * Turns the humidifier settings held in its fields into a control frame. setDataBodyStatus copies
 * power, wind speed, target humidity and its decimal part, mode and the display flag from a
 * Humidification bean. toBytes loads those fields into a fcCon and encodes them with 0xa1 as a
 * control command. It keeps a copy of the body before the header is added and returns the headed
 * frame. The fields must be set, directly or through setDataBodyStatus, before toBytes is called,
 * or their defaults are sent.
 */
package com.branoro.api.command.humidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;

public class DataBodyHumiRequest extends FactoryDataBody {
	public byte controlType = (byte) 0x40;

	public int timingFuncOn; //	控制设置-【定时功能控制】
	public byte timingOpenHour; //	控制设置-【定时功能控制】
	public byte timingOpenMinute; //	控制设置-【定时功能控制】
	public byte timingOpenMark; //	控制设置-【定时功能控制】
	public byte timingCloseHour; //	控制设置-【定时功能控制】
	public byte timingCloseMinute; //	控制设置-【定时功能控制】
	public byte timingCloseMark; //	控制设置-【定时功能控制】

	public byte powerMode;// 电源 0 关闭 1 开启
	public int windSpeed;// 风速换挡
	public int humidity;// 当前湿度
	public int humidity_dot;// 当前湿度 小数
	public int humidity_set;// 湿度设置
	public int humidity_dot_set;// 湿度设置 小数
	public byte setMode;// 模式设置
	public boolean isDisplay;// 屏显灯

	/* 
	 * 湿度控制功能
	 */
	@Override
		public byte[] toBytes() {
			fcCon con = new fcCon();
			
			int code_size = 128;
			int code[] = new int[code_size];
			int code_other[] = new int[10];
			con.btnSound = 1;
			con.controlSource = 1;
			con.optCommand = 3;
			mOrder++;
			con.order = mOrder;
			
			con.runStatus = powerMode;// 开关
			con.windSpeed = windSpeed;// 目前风速
			// Only the target humidity is sent; the current humidity fields never reach the frame.
			con.humidity = humidity_set;// 湿度
			con.humidity_set_dot = humidity_dot_set;// 湿度 小数
			con.mode_FD_return = setMode;//模式
			// Display on is encoded as 0 and off as 7, the same pair that DataBodyHumiResponse
			// reads back.
			con.displayClass = isDisplay ? 0 : 7; 

			int code_len = con.stdAirConEx_pro2byte(0xa1, fcCon.FUNC_CONTROL, code, code_size, code_other, code_other.length);
			byte content[] = toBytes(code, code_len);
			// The clone is taken before addHead, so getTestData returns the encoded body without
			// the header.
			testData = content.clone();
			byte[] addHead = addHead(content, fcCon.HUMI);
			printHexString(addHead);
			return addHead;
		}
	
	private byte[] testData;
	public byte[] getTestData() {
		// Before the first toBytes call there is no body yet, so an empty array is returned
		// instead of null.
		if (testData == null) {
			return new byte[0];
		}
		
		return testData;
	}

		/* 
		 * set Humidification Status To Send
		 */
		@Override
		public void setDataBodyStatus(DeviceBean data) {
			// Any other bean type is ignored, and the fields keep whatever values they held
			// before.
			if (data instanceof Humidification) {
				Humidification humi = (Humidification) data;

				powerMode = humi.powerMode;// 开关
				windSpeed = humi.windSpeed;// 风速
				humidity_set = humi.humidity_set;// 设置湿度
				humidity_dot_set = humi.humidity_dot_set;//设置湿度 小数
				setMode = humi.setMode;//模式
				isDisplay = humi.isDisplay;
			}
		}

		@Override
		public Object toObject(byte[] body) {
			return null;
		}

}
