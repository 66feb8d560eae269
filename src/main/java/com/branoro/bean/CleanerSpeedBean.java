/*
 * Packs a left/right flag and a speed value into one byte through ByteUtils, using the same layout
 * string in both directions; decoding sets leftRight only when the first field equals 1.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

public class CleanerSpeedBean extends BaseBean {
    public boolean leftRight;
    public int speed;

    public CleanerSpeedBean() {

    }

    @Override
    public byte toByte() {
        return ByteUtils.encode("ABBBBBBB", Utils.parseBoolean2Byte(leftRight), speed, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public CleanerSpeedBean getBean(byte data) {
        int[] arr = ByteUtils.decode("ABBBBBBB", data);
        leftRight = arr[0] == 1;
        speed = arr[1];
        return this;
    }

    @Override
    public String toString() {
        return "CleanerSpeedBean [leftRight=" + leftRight + ", speed=" + speed + "]";
    }

}
