/*
 * Builds a dehumidifier query frame: a new fcCon with no sound, operation code 3 and the next
 * order number, encoded as function 0xa1 query and given a DEHUMI head. Setting status and
 * decoding do nothing here.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;

/**
 * 单单库原控制协议中 “查询”指令的数据包
 *
 *
 */
public class DataBodyDeHumiQuery extends FactoryDataBody {

	@Override
	public byte[] toBytes() {
		fcCon dto = new fcCon();
		int[] buffer_out = new int[128];
		int[] buffer_out_len = new int[10];

		//发送指令提示音为无，操作指令为查询指令
		dto.sound = 0x00;
		dto.optCommand = 0x03;
		// The counter is incremented before it is used, so each frame carries a new order number.
		mOrder++;
		dto.order = mOrder;

		int bodyLen = dto.stdAirConEx_pro2byte(0xa1, fcCon.FUNC_QUERY, buffer_out,
				buffer_out.length, buffer_out_len, buffer_out_len.length);

		byte[] data = toBytes(buffer_out, bodyLen);

		return addHead(data, fcCon.DEHUMI, true);
	}

	@Override
	public void setDataBodyStatus(DeviceBean status) {

	}

	@Override
	public Object toObject(byte[] data) {
		return null;
	}

}
