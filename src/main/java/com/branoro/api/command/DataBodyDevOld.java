/*
 * Encodes the main control frame (command 0x40, 25 bytes) and the power frame (command 0x41, 22
 * bytes) from state copied out of a DeviceStatus. setDataBodyStatus must run before each encode.
 * toBytes picks the frame by the command type chosen at construction, adjusts several fields in
 * place (clearing flags, remapping fan speed, shifting the set temperature down by 16) and packs
 * them bit by bit into the numbered byte fields. setBytes then copies those fields into the frame
 * before addHead wraps it, and the sequence byte in the static field number is shared by every
 * instance.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.Utils;

import java.util.Arrays;

public class DataBodyDevOld extends FactoryDataBody {
	public DataBodyDevOld(int commandType) {
		this.commandType = (byte) commandType;
	}

	public DataBodyDevOld() {
		this.commandType = (byte) 0x40;
	}

	/**
	 * A body for the unit whose functions (0xB5) are given: one that takes no half degrees gets its
	 * set temperature whole.
	 */
	public DataBodyDevOld(int commandType, CmdB5 functions) {
		this(commandType);
		this.functions = functions;
	}

	/**
	 * May be null, in which case the half-degree bit is sent as copied from the status.
	 */
	private CmdB5 functions;

	/**
	 * The hot-water side of an air-to-water heat pump, sent only in its frame (toAtwBytes).
	 */
	private boolean isAtw;
	private int atwDhwSetTemperature;
	private boolean atwDhwSetTemperature_dot;
	private boolean atwDhwTurbo;

	private byte commandType;

	byte controlSrc = 1;

	private byte readCmd = (byte) 0x40;
	private byte writeCmd = (byte) 0x80;

	byte keyBtn;

	byte keyStatus = 1;

	/**
	 * byte 1
	 */
	byte powerStatus;// 0/off;1/on

	/**
	 * byte 2
	 */
	byte mode;

	byte tempUnit;// 0/摄氏度;1/华氏度

	byte setTemperature_dot;

	/**
	 * byte 21
	 */
	byte setExpand;// 设定扩展温度

	byte setExpand_dot;

	/**
	 * byte 2
	 */
	float setTemperature;// 设置温度
	/**
	 * byte 18
	 */
	int setNewTemperature;// 带有扩展温度的温度
	/**
	 * byte 19
	 */
	byte humidity;// 设置湿度
	/**
	 * byte 21
	 */
	byte double_temp;
	byte Eight_Hot;// 双八热

	/**
	 * byte 3 风速
	 */
	byte fanSpeed;

	/**
	 * byte 4-6 定时
	 */
	byte timerMode;
	byte timer_on_hour;// 0-23
	byte timer_on_minH;// 0/0min;1/15min;2/30min; 3/45min
	byte timer_on_minL;
	byte timer_on;
	byte timer_off_hour;// 0-23
	byte timer_off_minH;
	byte timer_off_minL;
	byte timer_off;

	byte imodeResume;
	byte test2;
	byte childSleepMode;

	byte timerEffe;// 定时是否有效

	/**
	 * byte 7
	 */
	byte leftRightFan;// 左右风
	byte updownFan;// 上下风

	/**
	 * byte8
	 */
	byte cosySleep;
	byte alarmSleep;
	byte save;
	byte lowFerqFan;// 低频通风
	byte peakElec;
	byte tubro;
	byte powerSaver;// 智能省电
	byte feelOwn;// 体感

	/**
	 * byte 9
	 */
	byte wiseEye;
	byte exchangeAir;
	byte dryClean;
	byte ptcAssis;// Ptc辅助加热
	byte ptcButton;
	byte cleanUp;
	byte changeCosySleep;
	byte eco;

	/**
	 * byte 10
	 */
	byte catchCold;// 防止冷风
	byte sleepFunc;
	byte nightLight;// 小夜灯
	byte dusFull;// 尘满
	byte cleanFanTime;
	/**
	 * byte 15
	 */
	byte naturalFan;// 自然风

	byte superFan;// 超强风

	byte pmvFunc_H, pmvFunc_L;

	/****************** 0x41 命令 **************************/
	private byte time3;
	private byte timeLimit;
	private byte runmodeCmd;
	private byte powerUsage = 4;
	/**
	 * 实时功率
	 */
	private byte powerValue1, powerValue2, powerValue3;
	private byte time1;

	// 标准指令
	byte Zerobyte, FirstByte, Secondbyte, Thirdbyte, Fourthbyte, Fifthbyte, Sixthbyte, Seventhbyte, Eighthbyte,
			Ninethbyte, Tenthbyte, Eleventhbyte, Twelfthbyte, Thirteenthbyte, Fourteenthbyte, Fifteenthbyte,
			Sixteenthbyte, Seventeenthbyte, Eighteenthbyte, Nineteenthbyte, Twentieth, Twenty_first;

	private byte setCmd, clearCmd, resetCmd, addupCmd, setallusageCmd;

	public byte[] toBytes(boolean isNeedReset) {
		return toBytes(isNeedReset, false);
	}

	/*
	 * isNeedReset为true时将部分功能标记归零，isVoiceControl为true时同时将eco归零
	 */
	public byte[] toBytes(boolean isNeedReset, boolean isVoiceControl) {
		Log.d("rawData", "217  eco = " + eco);
		// The reset clears the fields themselves, so these flags stay 0 in later frames until
		// setDataBodyStatus copies them again.
		if (isNeedReset) {

			if (isVoiceControl) {
				eco = 0;
			}
			tubro = 0;
			leftRightFan = 0;
			updownFan = 0;
			Eight_Hot = 0;
			feelOwn = 0;
			naturalFan = 0;
			catchCold = 0;
			cosySleep = 0;
			sleepFunc = 0;
		}

		// Any command type other than 0x41 and 0x40 yields null.
		switch (commandType) {
		case 0x41:

			byte[] bytesR = new byte[22];
			Zerobyte = (byte) 0x41;
			bytesR[0] = (byte) 0x41;
			FirstByte = (byte) 0xC0;
			bytesR[1] = (byte) 0xC0;
			Secondbyte = (byte) 0;
			bytesR[2] = (byte) 0;

			Thirdbyte = (byte) (readCmd | powerUsage);
			// readCmd 0x40 combined with powerUsage 4 gives 0x44.
			bytesR[3] = (byte) (readCmd | powerUsage);
			Fourthbyte = setCmd;
			bytesR[4] = setCmd;
			Fifthbyte = clearCmd;
			bytesR[5] = clearCmd;
			Sixthbyte = resetCmd;
			bytesR[6] = resetCmd;
			Seventhbyte = addupCmd;
			bytesR[7] = addupCmd;
			Eighthbyte = runmodeCmd;
			bytesR[8] = runmodeCmd;
			Ninethbyte = setallusageCmd;
			bytesR[9] = setallusageCmd;
			Tenthbyte = powerValue1;
			bytesR[10] = powerValue1;
			Eleventhbyte = powerValue2;
			bytesR[11] = powerValue2;
			Twelfthbyte = powerValue3;
			bytesR[12] = powerValue3;
			Thirteenthbyte = time1;
			bytesR[13] = time1;
			Fourteenthbyte = timeLimit;
			bytesR[14] = timeLimit;
			Fifteenthbyte = time3;
			bytesR[15] = time3;

			// The shared counter is raised before use and skips 3, so after 2 this frame carries
			// 4; bytes 16 to 19 stay 0.
			number++;
			if (number == 3) {
				number = 4;
			}
			bytesR[20] = number;
			bytesR[21] = (byte) getCRC(bytesR, bytesR.length - 1);
			bytesR = addHead(bytesR);
			return bytesR;
		case 0x40:
			// Powered off or in mode 5, eco and turbo are forced off; powered off also clears both
			// swing flags below.
			if (powerStatus == (byte) 0x00) {
				eco = 0;
				tubro = 0;
			}
			Log.d("rawData", "245  eco = " + eco);
			if (mode == 0x05) {
				eco = 0;
				tubro = 0;
			}
			// Fan speed 102 becomes 101 in mode 3, and 101 becomes 102 in any other mode.
			if (mode == 03 && fanSpeed == 102) {
				fanSpeed = 101;
			}
			if (mode != 03 && fanSpeed == 101) {
				fanSpeed = 102;
			}
			if (powerStatus == 0) {
				eco = 0;
				tubro = 0;
				leftRightFan = 0;
				updownFan = 0;
			}
			byte[] byteR = new byte[25];
			Zerobyte = (byte) 0x40;

			// 第一个字节固定置位0x02与0x40
			FirstByte = (byte) (powerStatus | (byte) 0x02 | (imodeResume & 0x04) | (childSleepMode & 0x08)
					| (timerMode & 0x10) | (test2 & 0x20) | 0x40);
			Log.d("rawData", "275  eco = " + eco);

			// A set temperature of 50 or more is taken as Fahrenheit and converted; a result with
			// a decimal point keeps only its first two characters, so "25.0" becomes 25.
			if (setTemperature >= 50) {
				// 华氏度转换摄氏度
				String centigrade = TemperatureUtil.fahrenheit2Centigrade(setTemperature + ".0");
				setTemperature = Integer.valueOf(centigrade.contains(".") ? centigrade.substring(0, 2) : centigrade)
						.intValue();
			}
			Log.d("rawData", "288  eco = " + eco);

			// Both units subtract 16 and fall back to 1 outside 1 to 14, so 26 is sent as 10, and
			// 16 or 31 as 1. The field itself changes, so encoding twice without a new
			// setDataBodyStatus sends 26 as 10 and then as 1.
			if (tempUnit == (byte) 0x00)
			{
				// 有效范围1~14，超出时设为1
				setTemperature -= 0x10;
				if (setTemperature < 0x01 || setTemperature > 0x0E) {
					setTemperature = 0x01;
				}
			} else {
				setTemperature -= 0x10;
				if (setTemperature < 0x01 || setTemperature > 0x0E) {
					setTemperature = 0x01;
				}
			}
			Log.d("rawData", "310  eco = " + eco);

			// A unit whose 0xB5 functions report no half degrees never gets the half-degree bit.
			if (functions != null && !functions.isHavePoint) {
				setTemperature_dot = 0;
			}
			// Mode fills bits 5 to 7, the half degree bit 4 and the temperature bits 0 to 3: mode
			// 2, temperature 10 and half degree 1 give 0x40 | 0x10 | 0x0A = 0x5A.
			Secondbyte = (byte) (((mode << 5) & 0xE0) | (((byte) setTemperature) & 0x0F)
					| ((setTemperature_dot << 4) & 0x10));

			Thirdbyte = (byte) (fanSpeed | ((timerEffe << 7) & 0x80));
			// Each timer byte holds the enable flag in bit 7, the hour in bits 2 to 6 and the
			// quarter-hour count in bits 0 to 1; the remaining minutes share byte 6, on in the
			// high nibble and off in the low.
			Fourthbyte = (byte) ((timer_on << 7 & 0x80) | (timer_on_hour << 2 & 0x7C) | (timer_on_minH & 0x03));
			Fifthbyte = (byte) ((timer_off << 7 & 0x80) | (timer_off_hour << 2 & 0x7C) | (timer_off_minH & 0x03));
			Sixthbyte = (byte) ((timer_off_minL & 0x0F) | ((timer_on_minL << 4) & 0xF0));

			// A disabled timer is sent as 127, with its nibble of byte 6 cleared.
			if ((timer_on << 7 & 0x80) == 0) {
				Fourthbyte = 127;
				Sixthbyte = (byte) (Sixthbyte & 0x0F);

			}
			if ((timer_off << 7 & 0x80) == 0) {
				Fifthbyte = 127;
				Sixthbyte = (byte) (Sixthbyte & 0xF0);
			}

			Log.d("rawData", "317  eco = " + eco);
			// Bits 4 and 5 are always set; a nonzero swing flag adds both of its two bits.
			Seventhbyte = (byte) (0x30 | ((leftRightFan == 0) ? 0 : 3) | ((updownFan == 0) ? 0 : 12));

			// Turbo is carried twice, in bit 5 here and in bit 1 of byte 10.
			Eighthbyte = (byte) (cosySleep & 0x03 | alarmSleep << 2 & 0x04 | save << 3 & 0x08 | lowFerqFan << 4 & 0x10// 低频通风
					| ((tubro << 5) & 0x20) | powerSaver << 6 & 0x40
					| (feelOwn << 7) & 0x80);

			Ninethbyte = (byte) (((exchangeAir << 1) & 0x02) | ((dryClean << 2) & 0x04) | (wiseEye & 0x1)
					| (ptcAssis << 3) & 0x08 | (ptcButton << 4) & 0x10 | (cleanUp << 5) & 0x20
					| ((changeCosySleep << 6) & 0x40) | ((eco << 7) & 0x80));

			Tenthbyte = (byte) (sleepFunc & 0x1 | ((tubro << 1) & 0x02) | ((tempUnit << 2) & 0x04)
					| ((catchCold << 3) & 0x08) | ((nightLight << 4) & 0x10) | ((peakElec << 5) & 0x20)
					| ((dusFull << 6) & 0x40) | ((cleanFanTime << 7) & 0x80));
			Log.d("catchCold", "发送  " + catchCold);
			Log.d("ApplianceStatus", "Tenthbyte " + Tenthbyte + "   " + cleanFanTime);
			Eleventhbyte = (byte) 0;
			Twelfthbyte = (byte) 0;
			Thirteenthbyte = (byte) 0;
			Fourteenthbyte = (byte) 0;
			Fifteenthbyte = (byte) ((naturalFan << 6) & 0x40);
			Sixteenthbyte = (byte) 0;
			Seventeenthbyte = (byte) (0);
			// A heat pump gets its hot-water turbo (bit 0) and half degree (bit 1) in byte 16 and
			// its hot-water set temperature in byte 17.
			if (isAtw) {
				Sixteenthbyte = (byte) ((atwDhwTurbo ? 0x01 : 0) | (atwDhwSetTemperature_dot ? 0x02 : 0));
				Seventeenthbyte = (byte) atwDhwSetTemperature;
			}
			Eighteenthbyte = (byte) (0);
			// Byte 18 carries the extended set temperature less 12 in five bits, so 26 gives 14.
			Eighteenthbyte += (byte) ((setNewTemperature - 12) & 0x1f);
			Nineteenthbyte = (byte) (humidity | 0);

			Twentieth = (byte) (0);
			// Bit 0 is the half degree of the extended temperature, bits 1 to 5 its value, bit 6
			// double_temp and bit 7 Eight_Hot.
			Twenty_first = (byte) ((setExpand_dot & 0x01) | ((setExpand << 1) & 0x3e) | ((double_temp << 6) & 0x40)
					| ((Eight_Hot << 7) & 0x80));

			updateProtocol(getProtocol());
			setBytes(byteR);
			byte[] data = addHead(byteR);
			Log.i("yun", "send : " + Arrays.toString(Utils.parseBytes2HexStr(data)));
			return data;
		}
		return null;
	}

	@Override
	public byte[] toBytes() {
		return toBytes(false);
	}

	@Override
	public byte[] toAtwBytes() {
		// isAtw is true only while super.toAtwBytes runs, and finally resets it even on an
		// exception, so plain toBytes calls leave bytes 16 and 17 at 0.
		isAtw = true;
		try {
			return super.toAtwBytes();
		} finally {
			isAtw = false;
		}
	}

	private void setBytes(byte[] bytes) {

		bytes[0] = this.Zerobyte;
		bytes[1] = this.FirstByte;
		bytes[2] = this.Secondbyte;
		bytes[3] = this.Thirdbyte;
		bytes[4] = this.Fourthbyte;
		bytes[5] = this.Fifthbyte;
		bytes[6] = this.Sixthbyte;
		bytes[7] = this.Seventhbyte;
		bytes[8] = this.Eighthbyte;
		bytes[9] = this.Ninethbyte;

		bytes[10] = this.Tenthbyte;
		bytes[11] = this.Eleventhbyte;
		bytes[12] = this.Twelfthbyte;
		bytes[13] = this.Thirteenthbyte;
		bytes[14] = this.Fourteenthbyte;
		bytes[15] = this.Fifteenthbyte;
		bytes[16] = this.Sixteenthbyte;
		bytes[17] = this.Seventeenthbyte;
		bytes[18] = this.Eighteenthbyte;
		bytes[19] = this.Nineteenthbyte;

		bytes[20] = this.Twentieth;
		bytes[21] = this.Twenty_first;
		bytes[22] = (byte) 0x00;
		// Sends the current counter and then raises it; unlike the 0x41 frame, this path does not
		// skip 3.
		bytes[23] = number++;
		// The CRC covers bytes 0 to 23 and is computed on a copy.
		bytes[24] = (byte) getCRC(bytes.clone(), bytes.length - 1);
		Log.d("CRC8", "25 个bytes " + printHexString(bytes) + "CRC8 = " + printHexString(bytes[24]));
	}

	/**
	 * A byte, so after 127 it wraps to -128; because it is static, every instance and both frame
	 * types advance it.
	 */
	private static byte number = 4;

	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {
		// Any other bean is ignored, and the previous state is kept.
		if (deviceBean instanceof DeviceStatus) {
			DeviceStatus status = (DeviceStatus) deviceBean;
			powerStatus = status.powerStatus;
			mode = status.mode;
			setTemperature = status.setTemperature;
			setTemperature_dot = status.setTemperature_dot;
			fanSpeed = status.fanSpeed;
			timer_off = status.timer_off;
			timer_off_hour = status.timer_off_hour;
			// The minutes split into whole quarters and a remainder, so 40 gives 2 and 10.
			timer_off_minH = (byte) (status.timer_off_min / 15);
			timer_off_minL = (byte) (status.timer_off_min % 15);
			timer_on = status.timer_on;
			timer_on_hour = status.timer_on_hour;
			timer_on_minH = (byte) (status.timer_on_min / 15);
			timer_on_minL = (byte) (status.timer_on_min % 15);
			feelOwn = status.feelOwn;
			powerSaver = status.powerSaver;
			tubro = status.turbo;
			lowFerqFan = status.lowFerqFan;
			save = status.save;
			alarmSleep = status.alarmSleep;
			cosySleep = status.cosySleep;
			eco = status.eco;
			cleanUp = status.cleanUp;
			ptcButton = status.ptcButton;
			ptcAssis = status.ptcAssis;
			dryClean = status.dryClean;
			exchangeAir = status.exchangeAir;
			wiseEye = status.wiseEye;
			sleepFunc = status.sleepFunc;
			catchCold = status.catchCold;
			Log.d("catchCold", "设置  " + catchCold + "     " + status.catchCold);
			nightLight = status.nightLight;
			peakElec = status.peakElec;
			naturalFan = status.naturalFan;
			pmvFunc_H = status.pmvFunc_H;
			pmvFunc_L = status.pmvFunc_L;
			leftRightFan = status.leftRightFan;
			updownFan = status.updownFan;
			superFan = status.superFan;
			cleanFanTime = status.cleanFanTime;
			tempUnit = status.tempUnit;
			Eight_Hot = status.Eight_Hot;

			setCmd = status.setCmd;
			clearCmd = status.clearCmd;
			resetCmd = status.resetCmd;
			addupCmd = status.addupCmd;
			runmodeCmd = status.runmodeCmd;
			setallusageCmd = status.setallusageCmd;
			powerValue1 = status.powerValue1;
			powerValue2 = status.powerValue2;
			powerValue3 = status.powerValue3;
			time1 = status.time1;
			timeLimit = status.timeLimit;
			time3 = status.time3;
			humidity = status.humidity;
			setNewTemperature = status.setNewTemperature;
			atwDhwSetTemperature = status.atwDhwSetTemperature;
			atwDhwSetTemperature_dot = status.atwDhwSetTemperature_dot;
			atwDhwTurbo = status.atwDhwTurbo;

		}
	}

	@Override
	public Object toObject(byte[] databody) {
		return null;
	}
}
