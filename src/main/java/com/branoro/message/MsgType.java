/*
 * Message type codes that go in the last header byte of a DeviceMessage frame.
 */
package com.branoro.message;

public interface MsgType {
	
	public static final byte DEVICE_DISCOVER = 0x01;
	public static final byte DEVICE_CONTROL = 0x02;
	public static final byte DEVICE_QUERY = 0x03;//查询
	public static final byte DEVICE_RUN = 0x04;
	public static final byte DEVICE_EXCEPTIONR = 0x05;//设备异常
	public static final byte DEVICE_INFO = 0x0A;//设备信息

	
}
