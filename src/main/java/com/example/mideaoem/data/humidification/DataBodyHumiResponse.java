/*
 * Parses a humidifier status reply into a new Humidification. Raw bytes are widened to unsigned
 * ints, decoded by fcCon.stdAirConEx_byte2pro and copied field by field. The result is logged with
 * toString.
 */
package com.example.mideaoem.data.humidification;

import android.util.Log;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.api.command.fcCon;

/**
 * 加湿器反馈信息解析
 *
 */

public class DataBodyHumiResponse extends FactoryDataBody {

    @Override
    public void setDataBodyStatus(BaseDevice bd) {

    }

    @Override
    public byte[] toBytes() {

        return null;
    }


    @Override
    public Object toObject(byte[] data) {
        Humidification humidification = new Humidification();
        fcCon con = new fcCon();
        int[] con_buf = new int[data.length];
        // Adding 256 to negative bytes gives 0..255; for example -1 becomes 255.
        for (int i = 0; i < data.length; i++) {
            con_buf[i] = (int) data[i];
            if (con_buf[i] < 0) {
                con_buf[i] += 256;
            }
        }

        // Same decode call and arguments as the dehumidifier parser; only the fields read
        // afterwards differ.
        con.stdAirConEx_byte2pro(con_buf, con_buf.length, 0x01, new int[1], 1);

        // 开关
        humidification.powerMode = (byte) con.runStatus;
        // 模式
        humidification.setMode = (byte) con.mode_FD_return;

        /**
         * 当前湿度（整数）
         */
        humidification.humidity = con.humidity_cur;

        /**
         * 当前湿度（小数）
         */
        humidification.humidity_dot = con.humidity_cur_dot;

        /**
         * 设置湿度（整数）
         */
        humidification.humidity_set = con.humidity;

        /**
         * 设置湿度（小数）
         */
        humidification.humidity_dot_set = con.humidity_set_dot;

        /**
         * 风速
         */
        humidification.windSpeed = con.windSpeed;

        /**
         * 水箱状态（显示值）
         */
        if (con.tankShow == 0x00) {
            // The tank flag is true only when the decoded value is 0x00, whereas the dehumidifier
            // parser tests for 100.
            humidification.tankShow = true;
        } else {
            humidification.tankShow = false;
        }

        /**
         * 屏显状态
         */
        if (con.displayClass == 0x00) {
            // Only 0x00 and 0x07 are mapped; any other displayClass leaves isDisplay at its
            // default false.
            humidification.isDisplay = true;
        } else if (con.displayClass == 0x07) {
            humidification.isDisplay = false;
        }
        Log.d("rawData", humidification.toString());
        return humidification;
    }


    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }


}
