/*
 * Holds requested dehumidifier settings and encodes them into a control frame. setDataBodyStatus
 * copies power, mode, wind speed, target humidity, display, pump, swing and timer values from a
 * DeHumidification. toBytes then copies the fields into an fcCon and encodes them with function
 * 0xFD. It keeps the body without its head for getTestData and adds the DEHUMI head.
 */
package com.branoro.api.command.dehumidificator;

import android.util.Log;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;

/**
 * 除湿机控制指令的数据包
 *
 */
public class DataBodyDeHumiRequest extends FactoryDataBody {

	public int windSpeed;// 风速
	public int humidity;// 湿度
	public int humidity_dot;// 湿度（小数位）
	public int humidity_set;// 设置湿度
	public int humidity_dot_set;// 设置湿度（小数位）
	
	public boolean isDisplay;// 显示开关
	
	public int ionSetSwitch;// ion
	public byte powerMode;// 开关
	public byte setMode;// 模式设置
	public int upanddownSwing;//扫风模式
	public int pumpSwitch;// 水泵
	public int pumpSwitch_flag;
	
	public static byte sendingFrames = 1;

	// 定时
	public byte timingMode;// 定时类型
	public int timingOpenMinute;// 定时开分钟
	public int timingOpenHour;// 定时开小时
	public int timingOpenMark;// 定时开时间标志
	public int timingCloseMinute;// 定时关分钟
	public int timingCloseHour;// 定时关小时
	public int timingCloseMark;// 定时关时间标志

	@Override
	public byte[] toBytes() {
		fcCon dto = new fcCon();

		int[] buffer_out = new int[128];
		int[] buffer_out_len = new int[10];

		dto.btnSound = 0x01;
		dto.controlSource = 1;
		dto.optCommand = 0x03;

		mOrder++;
		dto.order = mOrder;

		dto.runStatus = powerMode; // 待机/工作
		dto.windSpeed = windSpeed; // 风速
		dto.humidity = humidity_set;
		dto.humidity_set_dot = humidity_dot_set;
		// The same setMode value also goes into mode_FD_return further down.
		dto.mode_F1_return = setMode;

		// The ion switch sent comes from the static fcCon.ionSet, which DataBodyDeHumiResponse
		// sets from the last status it decoded. The ionSetSwitch field here is not used.
		dto.ionSetSwitch = fcCon.ionSet;
		// Display on sends class 0 and off sends 7; the response decoder reads any value other
		// than 7 as on.
		dto.displayClass = isDisplay ? 0 : 7 ;// 屏幕开关

		//添加定时
		dto.timingOffHour = timingCloseHour;
		dto.timingOffMinute = timingCloseMinute;
		dto.timingOffSwitch = timingCloseMark;
		dto.timingOnHour = timingOpenHour;
		dto.timingOnMinute = timingOpenMinute;
		dto.timingOnSwitch = timingOpenMark;
		// Timers are always marked valid. timingType comes from timingMode, which
		// setDataBodyStatus does not set, so it stays 0 unless assigned directly.
		dto.timingIsValid = 1; // 定时使能
		dto.timingType = timingMode; // 定时类型
		
		//添加扫风
		dto.controlSource = 0x01;
		dto.upanddownSwing = upanddownSwing ;// 扫风模式
		
		dto.mode_FD_return = setMode;
		dto.pumpSwitch = pumpSwitch;
		dto.pumpSwitch_flag = pumpSwitch_flag;


		int len = dto.stdAirConEx_pro2byte(0xFD, fcCon.FUNC_CONTROL, buffer_out,buffer_out.length, buffer_out_len,buffer_out_len.length);
				
		byte[] body = toBytes(buffer_out, len);


		testData = body.clone();

		byte[] data = addHead(body, fcCon.DEHUMI);
		Log.d("dehumidificator", "send --> " + printHexString(data));
		return data;
	}
	
	//用于打印data
	private byte[] testData;
	/**
	 * Returns an empty array until toBytes has run once.
	 */
	public byte[] getTestData(){
		if(testData != null){
			return testData ;
		}
		return new byte[0];
	}
	

	@Override
	public void setDataBodyStatus(DeviceBean status) {
		if (status instanceof DeHumidification) {
			DeHumidification dh = (DeHumidification) status;

			// The byte casts keep only the low 8 bits, so a humidity_set of 200 is stored as -56.
			powerMode = (byte) dh.powerMode; // 待机/工作
			setMode = (byte) dh.setMode; // 设置"模式", "风速","设置湿度"
			
			windSpeed = (byte) dh.windSpeed; // 设置"风速"
			humidity_dot_set = (byte) dh.humidity_dot_set; // 设置湿度小数部分
			humidity_set = (byte) dh.humidity_set; // 设置湿度
			isDisplay = dh.isDisplay;// 屏幕开关
			pumpSwitch = dh.pumpSwitch;
			pumpSwitch_flag = dh.pumpSwitch_flag;
			upanddownSwing = dh.upAndDownSwing; // 扫风模式
			timingOpenHour = dh.timingOpenHour; // 定时
			timingOpenMinute = dh.timingOpenMinute;
			timingOpenMark = dh.timingOpenMark;
			timingCloseHour = dh.timingCloseHour;
			timingCloseMinute = dh.timingCloseMinute;
			timingCloseMark = dh.timingCloseMark;
		}

	}

	
	@Override
	public Object toObject(byte[] data) {
		return null;
	}

}
