/*
 * Exercises AirBean and DeviceMessage by hand; main calls only test02.
 */
package com.branoro.test;

import com.branoro.bean.AirBean;
import com.branoro.message.DeviceMessage;
import com.branoro.message.MsgType;
import com.branoro.util.Utils;

import java.util.Arrays;

public class FirstTest {
	
	public static void main(String[] args) {
		test02();
	}
	
	/**
	 * Encodes a power-on control frame and prints it in hex, then feeds a captured frame to
	 * getDeviceBean and prints the parsed swing settings.
	 */
	private static void test01(){
		DeviceMessage dmg = new DeviceMessage();
		AirBean ab = new AirBean((byte) 64);
		ab.cmd40.switchBean.powerStatus = true;
		byte[] result = dmg.getMessage(ab, MsgType.DEVICE_CONTROL);
		System.out.println(Arrays.toString(Utils.parseBytes2HexStr(result)));
		ab.getDeviceBean(new byte[]{-86,34,-84,0, 0, 0, 0, 0, 0, 2, -64,1,74, 102, 127, 127, 0, 0, 0, 0, 4, 110, -1, 0, 0, 0, 0, 0, 0, 0, 0,6,0,-109,-73});
		System.out.println(ab.cmd40.swingBean.toString());
	}
	
	/**
	 * Sets the power flag on a new AirBean and prints nothing, so running main produces no output.
	 */
	private static void test02(){
		AirBean ab = new AirBean((byte) 64);
		ab.cmd40.switchBean.powerStatus = true;
		
	}
	
}
