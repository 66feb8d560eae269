/*
 * Builds a device frame from a ten-byte header, the bean's body bytes and a one-byte checksum.
 */
package com.branoro.message;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

import java.util.Arrays;

public class DeviceMessage {
	
	private static final int HEADER_LENGTH = 10;
	
	public byte[] getMessage(DeviceBean deviceBean, byte msgType){
		byte id = deviceBean.deviceType;
		byte[] bodyMessage = deviceBean.toBytes();
		// The body length is cast to a byte, so a body longer than 245 bytes wraps the length
		// field.
		byte[] headMessage = getHeaderMessage((byte)(bodyMessage.length), id,deviceBean.proVersion, msgType);
		
		byte[] result = new byte[HEADER_LENGTH + bodyMessage.length + 1];
		
		System.arraycopy(headMessage, 0, result, 0, headMessage.length);
		System.arraycopy(bodyMessage, 0, result, headMessage.length, bodyMessage.length);
		
		// The checksum covers every slot except the last one, and makeSum skips index 0, the 0xAA
		// start byte.
		result[result.length-1] = makeSum(result, bodyMessage.length + headMessage.length);
		
		System.out.println("aaaa : " + Arrays.toString(Utils.parseBytes2HexStr(result)));
		
		return result;
		
	}
	
	private byte[] getHeaderMessage(byte dataLength, byte deviceType, byte proVersion, byte msgType){
		byte[] mes = {(byte)0xAA,(byte)(dataLength + HEADER_LENGTH) , deviceType,0,0,0,0,0,proVersion, msgType};
		return mes;
	}
	
	
	private byte makeSum(byte[] data, int len){
		
		byte result = 0;
		for (int i = 1; i < len; i++) {
			result += data[i];
		}
		
		// Negates the sum modulo 256, so the summed bytes plus the checksum total 0; for example,
		// a sum of 0x10 gives 0xF0.
		result = (byte)(0xff - result % 0x100 + 1);
		
		return result;
	}
	
	
}
