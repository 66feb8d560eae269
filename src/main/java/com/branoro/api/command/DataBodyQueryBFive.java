/*
 * Builds B5 query frames, each wrapped by addQueryB5Header with the type given at construction,
 * 0xAC by default.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

public class DataBodyQueryBFive extends FactoryDataBody {

	byte[] queryB5 = { (byte) 0xB5, 0x01, 0x11, 0x00};

	byte type = (byte) 0xAC;

	public DataBodyQueryBFive() {}

	public DataBodyQueryBFive(byte type) {
		this.type = type;
	}

	@Override
	public byte[] toBytes() {
		// The CRC of the first three bytes goes into the field's own last byte; since that byte
		// lies outside the CRC range, repeat calls write the same value.
		queryB5[queryB5.length-1] = (byte) getCRC(queryB5.clone(),queryB5.length-1);
		byte[] data = addQueryB5Header(queryB5, type);
		Log.d("rawData", "result = " + printHexString(data));
		return data;
	}

	public byte[] toBytesSecond() {
		// A separate local body that leaves queryB5 untouched; its CRC covers the first four
		// bytes.
		byte[] queryB5 = { (byte) 0xB5, 0x01, 0x01, 0x01, 0x00};

		queryB5[queryB5.length-1] = (byte) getCRC(queryB5.clone(),queryB5.length-1);
		byte[] data = addQueryB5Header(queryB5, type);
		Log.d("rawData", "result = " + printHexString(data));
		return data;
	}

	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {}

	@Override
	public Object toObject(byte[] databody) {
		return null;
	}
}
