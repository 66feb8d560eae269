/*
 * Shared byte codes for power, true/false, has/no and on/off flags, inherited by subclasses such
 * as the run-status constants.
 */
package com.branoro.api.status;

/**
 * 指令内容基类
 */
public class IDataBody {

	public static final byte POWER_ON = 0x01;//开机状态
	public static final byte POWER_OFF = 0x00;//关机状态
	
	public static final byte TRUE = 0x01;
	public static final byte FALSE = 0x00;
	
	public static final byte HAS = 0x63;
	public static final byte NO = 0x64;
	
	public static final byte ON = 0x01;
	public static final byte OFF =0x000;
}
