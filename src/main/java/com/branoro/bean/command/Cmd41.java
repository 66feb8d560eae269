/*
 * Builds a 22-byte frame whose byte 0 is the command 0x41. Byte 1 comes from cmd41One, bytes 2 to
 * 19 from the lineTwo through lineNineteen fields, byte 20 from frameBean and byte 21 from a
 * checksum.
 */
package com.branoro.bean.command;

import com.branoro.bean.Cmd41One;
import com.branoro.bean.FrameBean;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

public class Cmd41 extends DeviceBean {

    /**
     * Each line field is copied unchanged to the index its name gives, so lineTwo is byte 2 and
     * lineNineteen is byte 19. lineThree and lineFive default to 0xFF, the others to 0x00.
     */
    public byte lineTwo = 0x00;
    public byte lineThree = (byte) 0xFF;
    public byte lineFour = 0x00;
    public byte lineFive = (byte) 0xFF;
    public byte lineSix = 0x00;
    public byte lineSeven = 0x00;
    public byte lineEight = 0x00;
    public byte lineNine = 0x00;
    public byte lineTen = 0x00;
    public byte lineEleven = 0x00;
    public byte lineTwelve = 0x00;
    public byte lineThirteen = 0x00;
    public byte lineFourteen = 0x00;
    public byte lineFifteen = 0x00;
    public byte lineSixteen = 0x00;
    public byte lineSeventeen = 0x00;
    public byte lineEighteen = 0x00;
    public byte lineNineteen = 0x00;

    public Cmd41One cmd41One = new Cmd41One();

    public FrameBean frameBean = new FrameBean();//帧同步

    public byte command;
    public byte crcBean;//crcBean

    @Override
    public byte[] toBytes() {
        byte[] value = new byte[22];
        value[0] = 0x41;
        value[1] = cmd41One.toByte();
        value[2] = lineTwo;
        value[3] = lineThree;
        value[4] = lineFour;
        value[5] = lineFive;
        value[6] = lineSix;
        value[7] = lineSeven;
        value[8] = lineEight;
        value[9] = lineNine;
        value[10] = lineTen;
        value[11] = lineEleven;
        value[12] = lineTwelve;
        value[13] = lineThirteen;
        value[14] = lineFourteen;
        value[15] = lineFifteen;
        value[16] = lineSixteen;
        value[17] = lineSeventeen;
        value[18] = lineEighteen;
        value[19] = lineNineteen;
        value[20] = frameBean.toByte();
        // Filled last, because value.length - 1 is 21: getCRC sees a copy with index 21 still 0,
        // and the cast keeps only the low 8 bits.
        value[21] = (byte) Utils.getCRC(value.clone(), value.length - 1);

        return (value);
    }

    @Override
    public Cmd41 getDeviceBean(byte[] value) {
        return null;
    }
}
