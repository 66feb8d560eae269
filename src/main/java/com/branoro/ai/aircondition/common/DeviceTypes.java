/*
 * Maps appliance type identifiers to display colours, names and a check for controllable devices.
 * Each appliance has a hex code string such as "0xAC" and a short numeric tag such as "1". The
 * name lookup and isAirDevice accept either form, while the colour lookup matches only the tags.
 * Colours are ARGB ints with full alpha.
 */
package com.branoro.ai.aircondition.common;

import android.content.Context;

import com.inventor.R;

public class DeviceTypes {
    /**
     * Grey used for devices whose status is STATUS_OFFLINE; getDevicTypeColor never returns it.
     */
    public static final int OFFLINE_COLOR = 0xFFC8C7CC;

    // 在线
    public static final String STATUS_ONLINE = "1";
    // 不在线
    public static final String STATUS_OFFLINE = "0";

    //普通空调颜色
    public static final int AIRC_COLOR = 0xFF3399FF;
    //家用空调
    public static final byte AIRC_BYTE = (byte)0xAC;
    /**
     * Each appliance appears in up to three forms: a raw byte, the same value as a hex string, and
     * a numeric tag. The lookups below compare strings only, so the byte form is not consulted
     * there.
     */
    public static final String AIRC = "0xAC";
    public static final String AIRC_TAG = "1";
    //分体式空调
    public static final int AIRC_SUB_TYPE_SPLIT_AC = 1;
    //便携式空调
    public static final int AIRC_SUB_TYPE_PORTABLE_AC = 2;
    //窗机式空调
    public static final int AIRC_SUB_TYPE_WINDOW_AC = 3;

    //净化器颜色
    public static final int AIRP_COLOR = 0xFF8080E8;
    //净化器
    public static final byte AIRP_BYTE = (byte)0xFC;
    public static final String AIRP = "0xFC";
    public static final String AIRP_TAG = "2";

    //湿度计颜色
    public static final int HUMI_COLOR = 0xFF66C646;
    //湿度计
    public static final byte HUMI_BYTE = (byte)0xFD;
    public static final String HUMI = "0xFD";
    public static final String HUMI_TAG = "3";

    //除湿机颜色
    public static final int DEHU_COLOR = 0xFFFF872E;
    //除湿机
    public static final byte DEHU_BYTE = (byte)0xA1;
    public static final String DEHU = "0xA1";
    public static final String DEHU_TAG = "4";

    //普通空调颜色
    public static final int FAN_COLOR = AIRC_COLOR;
    //风扇
    public static final String FAN = "0xFA";
    public static final String FAN_TAG = "5";

    //云插座
    public static final String SOCT = "0xAF";
    public static final String SOCT_TAG = "7";
    //ABOX
    public static final String ABOX = "0xAD";
    public static final String ABOX_TAG = "6";
    //路由器
    public static final String RUTE = "6";
    public static final String RUTE_TAG = "101";
    //睡眠环
    public static final String BRAC = "7";
    public static final String BRAC_TAG = "102";



    public static int getDevicTypeColor(String type)
    {
        // type must be non-null, since equals is called on it. Matching is by numeric tag only, so
        // hex codes such as "0xFC" and unknown tags both fall through to the air-conditioner
        // colour.
        if(type.equals("1"))
        {
            return AIRC_COLOR;
        }
        else if(type.equals("2"))
        {
            return AIRP_COLOR;
        }
        else if(type.equals("3"))
        {
            return HUMI_COLOR;
        }
        else if(type.equals("4"))
        {
            return DEHU_COLOR;
        }
        else if(type.equals("5"))
        {
            return FAN_COLOR;
        }
        return AIRC_COLOR;
    }

    public static String getDeviceStrName(Context context, String type)
    {
        // Each branch accepts either the tag or the hex code, and a null type throws because
        // type.equals runs first. Some names come from string resources and others are fixed
        // literals.
        if(type.equals("1") || AIRC.equals(type))
        {
            return context.getResources().getString(R.string.air_device_ac);
        }
        else if(type.equals("2") || AIRP.equals(type))
        {
            return "净化器";
        }
        else if(type.equals("3") || HUMI.equals(type))
        {
            return context.getResources().getString(R.string.air_device_hum);
        }
        else if(type.equals("4") || DEHU.equals(type))
        {
            return context.getResources().getString(R.string.air_device_dehum);
        }
        else if(type.equals("5") || FAN.equals(type))
        {
            return "电风扇";
        }
        else if(type.equals("6") || ABOX.equals(type))
        {
            return context.getResources().getString(R.string.air_device_abox);
        }
        else if(type.equals("7") || SOCT.equals(type))
        {
            return "云插座";
        }
        else if(type.equals("101") || RUTE.equals(type))
        {
            return "智联center";
        }
        else if(type.equals("102") || BRAC.equals(type))
        {
            return "睡眠环";
        }
        // Unknown types yield an empty string rather than null.
        return "";
    }

    /**
     * @param applianceType
     * @return true:空调，对设备进行控制。false:传感器，不对设备操作
     */
    public static boolean isAirDevice(String applianceType) {
        boolean isAirDevice = false;

        // Writing constant.equals(argument) makes a null applianceType return false. Router and
        // band are not listed, but their codes "6" and "7" equal ABOX_TAG and SOCT_TAG and so
        // return true; only "101" and "102" give false for them.
        if (AIRC.equals(applianceType) || AIRP.equals(applianceType)
                || DEHU.equals(applianceType) || HUMI.equals(applianceType)
                || FAN.equals(applianceType) || ABOX.equals(applianceType)
                || SOCT.equals(applianceType)

                || AIRC_TAG.equals(applianceType) || AIRP_TAG.equals(applianceType)
                || DEHU_TAG.equals(applianceType) || HUMI_TAG.equals(applianceType)
                || FAN_TAG.equals(applianceType) || ABOX_TAG.equals(applianceType)
                || SOCT_TAG.equals(applianceType)
                ) {
            isAirDevice = true;
        }

        return isAirDevice;
    }

}
