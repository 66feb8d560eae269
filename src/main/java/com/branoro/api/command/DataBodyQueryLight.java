package com.branoro.api.command;

import com.branoro.bean.Cmd41Content;
import com.branoro.bean.base.DeviceBean;

/**
 * The air conditioner's status query (as DataBodyDevQuery) with 0x61 in place of 0x81 in its
 * second byte (Cmd41One: a key pressed, from the app), the special function as its command type
 * (byte 4) and the number screen in byte 6 (Cmd41Content), which asks the unit to switch its
 * display light on or off; it answers with its status (0xC0).
 */
public class DataBodyQueryLight extends FactoryDataBody {

	@Override
	public byte[] toBytes() {
		byte[] query = new DataBodyDevQuery().toBytes();
		byte[] body = new byte[query.length - 11];
		System.arraycopy(query, 10, body, 0, body.length);
		body[1] = (byte) 0x61;
		body[4] = Cmd41Content.FourCommandType.SPECFUN_CMD;
		body[6] = Cmd41Content.SixCommandType.NUMSCREEN_CMD;
		body[body.length - 1] = (byte) getCRC(body, body.length - 1);
		return addHead(body, (byte) 0xAC, true);
	}

	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {

	}

	@Override
	public Object toObject(byte[] databody) {
		return null;
	}
}
