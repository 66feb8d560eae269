/*
 * Parses a dehumidifier status reply into a new DeHumidification. The raw bytes are widened to
 * unsigned ints and decoded by fcCon.stdAirConEx_byte2pro. The decoded fields are then copied
 * across, with a few turned into booleans. toBytes returns null and toBytesSecond an empty array.
 */
package com.example.mideaoem.data.dehumidificator;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.api.command.fcCon;

/**
 * 除湿机状态反馈解析
 *
 */

public class DataBodyDeHumiResponse extends FactoryDataBody {
    public short commandCode;

    @Override
    public void setDataBodyStatus(BaseDevice bd) {

    }

    @Override
    public byte[] toBytes() {

        return null;
    }


    @Override
    public Object toObject(byte[] data) {
        DeHumidification deHumidification = new DeHumidification();
        fcCon con = new fcCon();
        int[] con_buf= new int[data.length];
        // Java bytes are signed, so adding 256 to negatives yields 0..255; for example 0xF0 reads
        // as -16 and becomes 240.
        for(int i = 0; i < data.length; i++){
            con_buf[i] = data[i];
            if(con_buf[i] < 0){
                con_buf[i]  += 256;
            }
        }

        con.stdAirConEx_byte2pro(con_buf, con_buf.length, 0x01, new int[1], 1);
        // Only a decoded value of exactly 1 counts as on; any other value, such as 2, is stored as
        // 0.
        if (con.ionSetSwitch == 1) {
               deHumidification.ionSetSwitch = 1;
        } else {
               deHumidification.ionSetSwitch = 0;
        }
        deHumidification.powerMode = con.runStatus;
        deHumidification.setMode = con.mode_F1_return;
        deHumidification.humidity = con.humidity_cur;
        deHumidification.errCode = con.errCode;
        deHumidification.humidity_dot = con.humidity_cur_dot;
        deHumidification.filterShow = con.filterShow == 0 ? false : true;

        // The decimal part of the set humidity is copied only in mode 0x01; in other modes
        // humidity_dot_set keeps its default 0.
        if(deHumidification.setMode == 0x01){
            deHumidification.humidity_set = con.humidity;
            deHumidification.humidity_dot_set = con.humidity_set_dot;
        }else {
            deHumidification.humidity_set = con.humidity;
        }
        deHumidification.windSpeed = con.windSpeed;
        deHumidification.upanddownSwing = con.upanddownSwing;
        // The (byte) casts keep the low 8 bits, so a decoded 200 becomes -56 in the byte-typed
        // timing fields.
        deHumidification.timingCloseHour = (byte)con.timingOffHour;
        deHumidification.timingCloseMinute = (byte)con.timingOffMinute;
        deHumidification.timingCloseMark = (byte)con.timingOffSwitch;
        deHumidification.timingOpenHour = (byte)con.timingOnHour;
        deHumidification.timingOpenMinute = (byte)con.timingOnMinute;
        deHumidification.timingOpenMark = (byte)con.timingOnSwitch;
        /**
         * 水量（显示值）
         */
        if(con.tankShow == 100){
            // The tank flag is true only for a decoded value of exactly 100; any other value gives
            // false.
            deHumidification.tankShow = true;
        }else{
            deHumidification.tankShow = false;
        }
        deHumidification.pumbMode = con.pumpSwitch;
        deHumidification.pumb_flag = con.pumpSwitch_flag;
        deHumidification.isDisplay = con.displayClass == 0x07 ? false : true;
        return deHumidification;
    }


    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }


}
