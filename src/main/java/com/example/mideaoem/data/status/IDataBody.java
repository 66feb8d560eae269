/*
 * Shared byte flags for on/off, power and true/false fields, each encoded as 0x01 when set and
 * 0x00 when clear.
 */
package com.example.mideaoem.data.status;

public class IDataBody {
    public static final byte ON = 0x01;
    public static final byte OFF = 0x00;

    public static final byte POWER_ON = 0x01;
    public static final byte POWER_OFF = 0x00;
    public static final byte TRUE = 0x01;
    public static final byte FALSE = 0x00;
}
