/*
 * Builds the dehumidifier status-query frame. Only the sound flag, operation command and a fresh
 * order number are set on an fcCon, which encodes them into an int buffer. The result is turned
 * into bytes, given the DEHUMI header and hex-printed. Parsing returns null and the second frame
 * is empty.
 */
package com.example.mideaoem.data.dehumidificator;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.api.command.fcCon;

/**
 * 除湿机查询指令组装
 *
 */

public class DataBodyDeHumiQuery extends FactoryDataBody {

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


        int len=con.stdAirConEx_pro2byte(161, 1, con_buf, con_buf.length,LenOfAnalyCon, LenOfAnalyCon.length);
        byte[] data=toBytes(con_buf, len);

        data = addHead(data, fcCon.DEHUMI,true);
        printHexString(data);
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
