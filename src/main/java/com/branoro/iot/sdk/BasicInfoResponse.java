/*
 * Decodes a basic-information reply whose first six payload bytes are packed BCD: function code,
 * hardware major and minor, software version, year and week.
 */
package com.branoro.iot.sdk;

/**
 * 基础信息响应
 */

public class BasicInfoResponse extends Decoder {

    //功能码
    public byte functionCode;

    //硬件与协议版本
    public short hardwareAndProtocol;

    //软件版本
    public byte version;

    //年份
    public byte year;

    //星期
    public byte week;

    @Override
    public String toString() {
        String result = " functionCode: " + functionCode
                + " hardwareAndProtocol: " + hardwareAndProtocol
                + " version: " + version
                + " year: " + year
                + " week: " + week;
        return super.toString() + result;
    }

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        BasicInfoResponse basicInfo = null;
        final byte[] payload = datagram.payload;
        // At least 20 bytes are required even though only the first six are read; a shorter or
        // missing payload yields null. A new object is returned, not this.
        if (payload != null && payload.length >= 20) {
            basicInfo = new BasicInfoResponse();
            basicInfo.functionCode = BasicInfoResponse
                    .decodeBcd(payload[0]);

            byte hwMajor = BasicInfoResponse
                    .decodeBcd(payload[1]);
            byte hwMinor = BasicInfoResponse
                    .decodeBcd(payload[2]);
            // Joins two BCD values into one number: bytes 0x03 and 0x12 decode to 3 and 12, giving
            // 3*100+12 = 312.
            basicInfo.hardwareAndProtocol = (short) ((int) hwMajor * 100 + hwMinor);

            basicInfo.version = BasicInfoResponse
                    .decodeBcd(payload[3]);

            basicInfo.year = BasicInfoResponse.decodeBcd(payload[4]);

            basicInfo.week = BasicInfoResponse.decodeBcd(payload[5]);
        }
        return basicInfo;
    }

    /**
     * Turns one packed BCD byte into its value, so 0x25 gives 2*10+5 = 25; nibbles above 9 are not
     * checked.
     */
    private static byte decodeBcd(byte value) {
        return (byte) (((value & 0xF0) >> 4) * 10 + (value & 0x0F));
    }
}
