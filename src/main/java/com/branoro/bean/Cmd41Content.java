/*
 * Groups byte codes into nested interfaces named One through Nine; Cmd41One reads OneCodeType to
 * fill its code type field. The value 0x01 appears in every interface but OneCodeType, so a
 * constant has meaning only together with the field it is written to. Values above 0x7F are cast
 * to byte and compare as negative numbers: FOR_RCONTROL is -127 and QUERYCURRENTPOS_CMD is -1.
 */
package com.branoro.bean;

public class Cmd41Content {
	//当前操作来自那个设备
	public static interface OneCodeType{
		public final static byte  FOR_PC = (byte)0x21;
		public final static byte FOR_RCONTROL=(byte)0x81;
	}
	public static interface FourCommandType {
		public final static byte BODYTEMP_CMD = 0x01;
		public final static byte SPECFUN_CMD = 0x02;
		public final static byte QUERYSTATUS_CMD = 0x03;
		public final static byte INSTALLPOS_CMD = 0x04;
		public final static byte PROJECTMOD_CMD = 0x05;
		public final static byte FREQUENCY_CMD = 0x06;
	}
	public static interface SixCommandType{
		public final static byte IMOD_CMD = 0x01;
		public final static byte NUMSCREEN_CMD = 0x02;
		public final static byte QUERYVERSION_CMD = 0x03;
	}
	public static interface SevenCommandType{
		public final static byte QUERYEXIT_CMD = 0x01; //当前处于那个位置
		public final static byte QUERYINSIDE_CMD = 0x02;//进入进行时间
		public final static byte QUERYOUTSIDE_CMD = 0x03;//退出进行时间
	}
	public static interface EightCommandType{
		/**
		 * 0xFF sits outside the 0x01 to 0x05 run used by the other codes in this group.
		 */
		public final static byte QUERYCURRENTPOS_CMD = (byte)0xFF; //当前队列
		public final static byte QUERYLEFTPOS2_CMD = 0x01;//左下第二次进入
		public final static byte QUERYLEFTPOS1_CMD = 0x02;//左下第一次进入
		public final static byte QUERYCenterPOS_CMD = 0x03;//中间床尾
		public final static byte QUERYRIGHTPOS1_CMD = 0x04; //右下第一次进入
		public final static byte QUERYRIGHTPOS2_CMD = 0x05;//右下第二次进入
		
	}
	public static interface NineCommandType{
		public final static byte CLODMOD_CMD = 0x00; //面板0℃显示
		public final static byte HOTMOD_CMD = 0x01;//面板-1℃显示
	}
}
