/*
 * Decodes a dehumidifier status frame into a DeHumidification. It drops the first 10 bytes and the
 * last byte, lets fcCon decode the rest, and maps its fields across. The reported ion switch is
 * also stored in the static fcCon.ionSet, which later control frames send back.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

public class DataBodyDeHumiResponse extends FactoryDataBody {

	public short commandCode;

	@Override
	public byte[] toBytes() {
		return null;
	}

	@Override
	public Object toObject(byte[] rawData) {

		DeHumidification deHumi = new DeHumidification();

		fcCon dto = new fcCon();

		// For a frame of 10 bytes or fewer the range is invalid and copyOfRange throws.
		byte[] cloudbyte = Arrays.copyOfRange(rawData, 10, rawData.length - 1);

		int[] buffer = new int[1];

		dto.stdAirConEx_byte2pro(cloudbyte, cloudbyte.length, 1,
				buffer, 1);

		fcCon.ionSet = dto.ionSetSwitch;
		if (dto.ionSetSwitch == 1) {
			deHumi.ionSetSwitch = 1;
		} else {
			deHumi.ionSetSwitch = 0;
		}
		deHumi.powerMode = dto.runStatus;
		deHumi.setMode = dto.mode_F1_return;
		deHumi.humidity = dto.humidity_cur;
		deHumi.humidity_dot = dto.humidity_cur_dot;

		deHumi.filterShow = dto.filterShow != 0;

		// Both branches set humidity_set, but only mode 1 copies the decimal part; otherwise
		// humidity_dot_set stays 0.
		if (deHumi.setMode == 1) {// 这里是设置湿度
			deHumi.humidity_set = dto.humidity;
			deHumi.humidity_dot_set = dto.humidity_set_dot;
		} else {
			deHumi.humidity_set = dto.humidity;
		}
		deHumi.windSpeed = dto.windSpeed;
		
		deHumi.upAndDownSwing = dto.upanddownSwing ;//上下扫风
		deHumi.pumbMode = dto.pumpSwitch;
		deHumi.pumpSwitch = dto.pumpSwitch;
		deHumi.pumpSwitch_flag = dto.pumpSwitch_flag;
		deHumi.errCode = dto.errCode;
		deHumi.tankLevel = dto.tankShow;

		// The byte casts keep only the low 8 bits of each timer value.
		deHumi.timingCloseHour = (byte) dto.timingOffHour;
		deHumi.timingCloseMinute = (byte) dto.timingOffMinute;
		deHumi.timingCloseMark = (byte) dto.timingOffSwitch;
		deHumi.timingOpenHour = (byte) dto.timingOnHour;
		deHumi.timingOpenMinute = (byte) dto.timingOnMinute;
		deHumi.timingOpenMark = (byte) dto.timingOnSwitch;
		// tankShow is true only for a level of exactly 100, while tankLevel keeps the raw value.
		if (dto.tankShow == 100) {
			deHumi.tankShow = true;
		} else {
			deHumi.tankShow = false;
		}

		deHumi.isDisplay = dto.displayClass !=7 ;

		return deHumi;
	}

	@Override
	public void setDataBodyStatus(DeviceBean status) {

	}
}
