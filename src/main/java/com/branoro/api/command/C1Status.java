/*
 * Holds one number in several forms: a double, its integer part, its first two decimal digits and
 * a string. Nothing here derives one form from another, so each is set on its own. toBytes and
 * getDeviceBean return null.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;

public class C1Status extends DeviceBean implements Serializable{

    /**
     * 完整的数值，用于展示一个小数
     */
    public double number = 0;

    /**
     * 数值的整数部分
     */
    public int zhengshu = 0;

    /**
     * 数值的小数第一位
     */
    public int decimalFirst = 0;

    /**
     * 数值的小数第二位
     */
    public int decimalSecond = 0;
    /**
     * 字符串形式的数值
      */
    public String strNum = "0";

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }

    public C1Status() {
    }

    /**
     * Copies all five values; a null source leaves the defaults of zero and "0".
     */
    public C1Status(C1Status c1Status) {
        if (c1Status!=null){
            this.number = c1Status.number;
            this.zhengshu = c1Status.zhengshu;
            this.decimalFirst = c1Status.decimalFirst;
            this.decimalSecond = c1Status.decimalSecond;
            this.strNum = c1Status.strNum;
        }

    }

    @Override
    public String toString() {
        return "number = " + number + "\n zhengshu = " + zhengshu + "\n decimalFirst = " + decimalFirst + "\n decimalSecond = " + decimalSecond + "\n strNum=" + strNum;
    }
}
