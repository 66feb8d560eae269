/*
 * Builds the B0 control frame that switches property 24 and property 26 together. SMARTWIND_ON
 * sets both values to 1, and SMARTWIND_OFF sets both to 0.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

public class DataBodyContralB0 extends FactoryDataBody {

	private int type;

	public DataBodyContralB0() {
		super();
	}

	public DataBodyContralB0(int type) {
		this.type = type;
	}

	@Override
	public byte[] toBytes() {
		// Any type other than the two constants, including the 0 left by the no-argument
		// constructor, yields null.
		switch (type){
			case SMARTWIND_ON:
			case SMARTWIND_OFF: {
				byte[] data=new byte[11];
				//无风感
				data[0] = (byte) 0xB0;
				data[1] = 2;
				data[2] = 24;
				data[3] = 0;
				data[4] = 1;

				if (type == SMARTWIND_ON) {
					data[5] = 1;
				} else {
					data[5] = 0;
				}

				//静音
				data[6] = 26;
				data[7] = 0;
				data[8] = 1;

				if (type == SMARTWIND_ON) {
					data[9] = 1;
				} else {
					data[9] = 0;
				}

				// The last byte is the CRC of the ten before it, computed on a copy, and the body
				// is then wrapped with the 0xAC header.
				data[data.length - 1] = (byte) getCRC(data.clone(), data.length - 1);
				byte[] result = addQueryB0Header(data, (byte) 0xAC);
				Log.d("rawData", "result = " + printHexString(result));
				return result;
			}

			default:
				return null;
		}

	}

	public static final int SMARTWIND_ON = 99;
	public static final int SMARTWIND_OFF = 100;

	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {

	}

	@Override
	public Object toObject(byte[] data) {
		return null;
	}
}
