package com.example.mideaoem.data.humidification;

import com.example.mideaoem.data.status.IDataBody;

/**
 * 加湿器设备状态属性数据
 *
 */
public class IDataBodyHumiStatus extends IDataBody {

    /**
     * 风速档位：自动风
     */
    public final static byte WIND_SPEED_AUTO = 0x66;// 自动风

    /**
     * 风速档位：高风
     */
    public final static byte WIND_SPEED_HIGH = 0x50;// 高风

    /**
     * 风速档位：中风
     */
    public final static byte WIND_SPEED_MIDDLE = 0x3C;// 中风

    /**
     * 风速档位：低风
     */
    public final static byte WIND_SPEED_LOW = 0x28;// 低风

    /**
     * 风速档位：静音
     */
    public final static byte WIND_SPEED_MUTE = 0x14;// 静音风

    /**
     * 定义默认档位第一档等级
     */
    public static int HumiLevel1 = 40;

    /**
     * 定义默认档位第二档等级
     */
    public static int HumiLevel2 = 50;

    /**
     * 定义默认档位第三档等级
     */
    public static int HumiLevel3 = 60;

    /**
     * 定义默认档位第四档等级
     */
    public static int HumiLevel4 = 100;
}
