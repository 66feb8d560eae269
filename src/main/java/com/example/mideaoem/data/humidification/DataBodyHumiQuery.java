/*
 * Builds the humidifier status-query frame. Only the sound flag, operation command and a new order
 * number are set on an fcCon, which encodes them into an int buffer. The bytes are hex-printed
 * before the HUMI header is added. Parsing returns null and the second frame is empty.
 */
package com.example.mideaoem.data.humidification;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.api.command.fcCon;

/**
 * 加湿器查询指令组装
 *
 */

public class DataBodyHumiQuery extends FactoryDataBody {

    @Override
    public void setDataBodyStatus(BaseDevice bd) {

    }

    @Override
    public byte[] toBytes() {
        fcCon con = new fcCon();

        int[] con_buf= new int[128];
        int[] LenOfAnalyCon =new int[10];
        con.sound = 0;
        con.optCommand=3;
        mOrder++;
        con.order = mOrder;


        int len=con.stdAirConEx_pro2byte(253, 1, con_buf, con_buf.length,LenOfAnalyCon, LenOfAnalyCon.length);
        byte[] data=toBytes(con_buf, len);

        printHexString(data);
        data = addHead(data, fcCon.HUMI,true);
        return data;
    }


    @Override
    public Object toObject(byte[] data) {
        return null;
    }


    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }

}
