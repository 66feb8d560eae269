package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * One byte: two flag bits and a six-bit code type field.
 */
public class Cmd41One extends BaseBean {
	public boolean receviceBack;
	public boolean keyStatus;
	public boolean codeType;

	public Cmd41One() {
		receviceBack = false;
		keyStatus = false;
		codeType = false;
	}

	@Override
	public byte toByte() {
		return ByteUtils.encode("ABCCCCCC", Utils.parseBoolean2Byte(receviceBack), Utils.parseBoolean2Byte(keyStatus),
				codeType ? Cmd41Content.OneCodeType.FOR_PC : Cmd41Content.OneCodeType.FOR_RCONTROL, 0, 0, 0, 0, 0);
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCCCCCC", data);
		receviceBack = arr[0] == 1;
		keyStatus = arr[1] == 1;
		// The code type field decodes to FOR_PC (0x21, 33 decimal) once the two flag bits are
		// stripped, so any other value reads as the remote control.
		codeType = arr[2] == Cmd41Content.OneCodeType.FOR_PC;

		return this;
	};
}
