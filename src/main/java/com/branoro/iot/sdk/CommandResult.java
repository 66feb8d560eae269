/*
 * Decodes a command-flag reply from the first payload byte. Unlike the other single-byte decoders
 * it never returns null: a missing or empty payload gives a result whose commandCode stays 0, the
 * same value as CMD_A.
 */
package com.branoro.iot.sdk;

public class CommandResult extends Decoder {

    public static byte CMD_A = 0;
    public static byte CMD_B = 100;
    public static byte CMD_C = 101;
    public static byte CMD_D = 102;
    public static byte CMD_E = 103;
    public static byte CMD_F = 104;
    public static byte CMD_G = 105;
    public static byte CMD_H = 106;
    public static byte CMD_I = 107;
    public static byte CMD_J = 108;

    //命令标记，1字节。
    public byte commandCode;

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        byte[] payload = datagram.payload;
        CommandResult result = new CommandResult();
        if (payload != null && payload.length > 0) {
            result.commandCode = payload[0];
        }
        return result;
    }
}
