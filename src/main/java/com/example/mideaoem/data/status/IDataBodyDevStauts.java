/*
 * Holds device-status codes: int selectors for a power period and a temperature unit, and byte
 * codes for mode, fan speed and set temperature. Because it extends IDataBody, the on/off, power
 * and true/false bytes can be reached through this class name as well.
 */
package com.example.mideaoem.data.status;

public class IDataBodyDevStauts extends IDataBody {

    /**
     * The period selectors run 1 to 3, so 0 matches none of them.
     */
    public static final int POWER_WEEK = 1;
    public static final int POWER_MONTH = 2;
    public static final int POWER_YEAR = 3;


    public static final int TEMPERATURE_Celsius = 0;
    public static final int TEMPERATURE_Fahrenheit = 1;


    /**
     * Mode codes run from 0x01 to 0x06 with no gap, and 0x00 is not a mode.
     */
    public static final byte MODE_AUTO = 0x01;
    public static final byte MODE_COLD = 0x02;
    public static final byte MODE_DRY = 0x03;
    public static final byte MODE_HEAT = 0x04;
    public static final byte MODE_WIND = 0x05;
    public static final byte MODE_SMART_DRY = 0x06;


    /**
     * The two selector codes, 0x65 (101) and 0x66 (102), sit above every speed value below, whose
     * largest is 0x64 (100).
     */
    public static final byte WIND_SPEED_AUTO = 0x66;
    public static final byte WIND_SPEED_FIXED = 0x65;

    /**
     * The range values 0x4f (79) and 0x29 (41) fall one below 0x50 (80) and one above 0x28 (40).
     */
    public static final byte WIND_SPEED_RANGE_HIGH = 0x64;
    public static final byte WIND_SPEED_RANGE_MIDDLE = 0x4f;
    public static final byte WIND_SPEED_RANGE_LOW = 0x29;

    public static final byte WIND_SPEED_HIGH = 0x50;
    public static final byte WIND_SPEED_MIDDLE = 0x3c;
    public static final byte WIND_SPEED_LOW = 0x28;
    public static final byte WIND_SPEED_MUTE = 0x14;


    /**
     * Each code is the degree value minus 16: for example, 24 gives 0x08 and 30 gives 0x0e.
     */
    public static final byte TEMPRETURE_17 = 0x01;
    public static final byte TEMPRETURE_18 = 0x02;
    public static final byte TEMPRETURE_19 = 0x03;

    public static final byte TEMPRETURE_20 = 0x04;
    public static final byte TEMPRETURE_21 = 0x05;
    public static final byte TEMPRETURE_22 = 0x06;
    public static final byte TEMPRETURE_23 = 0x07;
    public static final byte TEMPRETURE_24 = 0x08;
    public static final byte TEMPRETURE_25 = 0x09;
    public static final byte TEMPRETURE_26 = 0x0a;
    public static final byte TEMPRETURE_27 = 0x0b;
    public static final byte TEMPRETURE_28 = 0x0c;
    public static final byte TEMPRETURE_29 = 0x0d;
    public static final byte TEMPRETURE_30 = 0x0e;

}
