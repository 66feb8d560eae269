/*
 * Represents an air-conditioner message whose handling depends on the command byte given at
 * construction. The constructor creates only the sub-command object that command needs, toBytes
 * serializes through it, and getDeviceBean parses a received frame into it. Only 0x40, 0x41 and
 * 0xB5 produce bytes, and only 0xC0 parses input, into its Cmd40; other branches leave the result
 * null or the bean unchanged.
 */
package com.branoro.bean;

import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.Cmd40;
import com.branoro.bean.command.Cmd41;
import com.branoro.bean.command.CmdB5;

import java.util.Arrays;

public class AirBean extends DeviceBean {
    public byte command;
    public Cmd40 cmd40;
    public Cmd41 cmd41;
    public CmdB5 cmdB5;

    public AirBean(byte command) {
        this.command = command;
        deviceType = (byte) 0xAC;
        // Cases above 0x7F need a (byte) cast because command is a signed byte; 0xBF and 0xB2
        // build no sub-object, so cmd40, cmd41 and cmdB5 stay null for them.
        switch (command) {
            case 0x40:
                cmd40 = new Cmd40();
                break;
            case (byte) 0xBF:
                break;
            case (byte) 0xC0:
                cmd40 = new Cmd40();
                break;
            case 0x41:
                cmd41 = new Cmd41();
                break;
            case (byte) 0xB5:
                cmdB5 = new CmdB5();
                break;
            case (byte) 0xB2:
                break;
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] bytesReturn = null;
        // Commands without an encoder here, including 0xC0 and any value not listed, return null.
        switch (command) {
            case 0x40:
                bytesReturn = cmd40.toBytes();
                break;
            case (byte) 0xBF:
            case (byte) 0xC0:
                break;
            case 0x41:
                bytesReturn = cmd41.toBytes();
                break;
            case (byte) 0xB5:
                bytesReturn = cmdB5.toBytes();
                break;
            case (byte) 0xB2:
                break;
        }
        return bytesReturn;
    }

    @Override
    public AirBean getDeviceBean(byte[] bytesRaw) {
        switch (command) {
            case 0x40:
                break;
            case (byte) 0xBF:
                break;
            case (byte) 0xC0:
                // A null frame or one shorter than 11 bytes is skipped and the bean is returned
                // unchanged.
                if (bytesRaw == null || bytesRaw.length < 11) {
                    break;
                }
                int length = bytesRaw.length;
                proVersion = bytesRaw[8];
                // 跳过10字节头部和末尾校验字节
                byte[] real_data = Arrays.copyOfRange(bytesRaw, 10, length - 1);
                // cmd40 is non-null here because the constructor creates it for 0xC0.
                cmd40.getDeviceBean(real_data);
                break;
            case 0x41:
                break;
            case (byte) 0xB5:
                break;
            case (byte) 0xB2:
                break;
        }

        return this;
    }

    @Override
    public String toString() {
        return "AirBean [command=" + command + ", cmd40=" + cmd40 + ", cmd41=" + cmd41 + ", cmdB5=" + cmdB5 + "]";
    }

}
