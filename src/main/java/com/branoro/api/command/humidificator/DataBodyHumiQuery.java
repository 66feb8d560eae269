/*
 * Builds the frame that asks a humidifier for its current function state. toBytes fills a fresh
 * fcCon with sound off, command 3 and the next sequence number, then encodes it with 0xfd as a
 * query. It then wraps the result with the humidifier header; decoding and status copying do
 * nothing here.
 */
package com.branoro.api.command.humidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;

public class DataBodyHumiQuery extends FactoryDataBody {


	/*
	 * 加湿功能查询指令
	 */
	@Override
	public byte[] toBytes() {
		fcCon con = new fcCon();
		
		int code_size = 128;
		int code[] = new int[code_size];
		int code_other[] = new int[10];
		con.sound = 0;
		con.optCommand = 3;
		// The counter is incremented before it is copied into the frame, so each query carries a
		// new order value.
		mOrder++;
		con.order = mOrder;
		int code_len = con.stdAirConEx_pro2byte(0xfd, fcCon.FUNC_QUERY, code, code_size, code_other, code_other.length);
		byte content[] = toBytes(code, code_len);

		byte[] addHead = addHead(content, fcCon.HUMI, true);

		return addHead;
	}

	@Override
	public Object toObject(byte[] body) {
		return null;
	}

	@Override
	public void setDataBodyStatus(DeviceBean data) {
	}

}
