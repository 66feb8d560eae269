/*
 * Decodes a humidifier status frame into a new Humidification bean. toObject drops the first 10
 * bytes and the last byte, lets fcCon parse the rest, and copies power, mode, wind speed, and
 * current and target humidity with their decimal parts into the bean. It then logs the result.
 */
package com.branoro.api.command.humidificator;

import android.util.Log;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

public class DataBodyHumiResponse extends FactoryDataBody {

	@Override
	public byte[] toBytes() {
		return null;
	}

	@Override
	public Object toObject(byte[] body) {
		//根据协议转
		Humidification data = new Humidification();
		fcCon con = new fcCon();
		// For a 20-byte frame this keeps indexes 10 to 18, nine bytes; a body shorter than 11
		// bytes makes copyOfRange throw.
		byte[] copyData = Arrays.copyOfRange(body, 10, body.length - 1);
		con.stdAirConEx_byte2pro(copyData, copyData.length, 1, new int[1], 1);
		data.powerMode = (byte) con.runStatus;// 电源
		data.setMode = (byte) con.mode_FD_return;// 模式
		data.humidity = con.humidity_cur;// 当前湿度
		data.humidity_dot = con.humidity_cur_dot;// 当前湿度 小数
		data.humidity_set = con.humidity;// 设置湿度
		data.humidity_dot_set = con.humidity_set_dot;// 设置湿度 小数
		data.windSpeed = con.windSpeed;// 风速
		// The tank flag is true only when the decoded value is 0.
		if(con.tankShow == 0){
			data.tankShow = true;
		}else
			data.tankShow = false;
		// A displayClass other than 0 or 7 leaves isDisplay at its default false.
		if(con.displayClass == 0)
			data.isDisplay = true;
		else if(con.displayClass == 7)
			data.isDisplay = false;
		
		Log.d("rawData", data.toString());
		
		return data;
	
	}

	@Override
	public void setDataBodyStatus(DeviceBean data) {
		
	}

}
