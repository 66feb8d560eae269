/*
 * Builds the B1 query body for properties 24 and 26, each given as its id followed by a zero byte
 * after the count 2. The last byte is the CRC of the first six, and addQueryB5Header wraps the
 * body with type 0xAC.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

/**
 *         B1的查询
 */
public class DataBodyQueryB1 extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        byte[] data1 = new byte[7];

        data1[0] = (byte) 0xB1;
        data1[1] = 2;
        data1[2] = 24;
        data1[3] = 0;

        data1[4] = 26;
        data1[5] = 0;

        data1[data1.length - 1] = (byte) getCRC(data1.clone(), data1.length - 1);
        byte[] data = addQueryB5Header(data1, (byte) 0xAC);
        Log.d("rawData", "result = " + printHexString(data));
        return data;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public Object toObject(byte[] databody) {
        return null;
    }
}
