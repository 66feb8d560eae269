/*
 * Produces a fixed 22-byte query body that differs from the power query only in byte 3 (0x45),
 * with a CRC in the final byte before addQueryHead wraps it.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;

public class DataBodyQueryTime extends FactoryDataBody {
    byte[] result = new byte[]{(byte) 0x41, (byte) 0x81, (byte) 0x00,
            (byte) 0x45, (byte) 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x01,
            0x00};

    @Override
    public byte[] toBytes() {
        // Index 21 is rewritten on every call, but the other 21 bytes never change, so the CRC
        // comes out the same each time.
        result[result.length - 1] = (byte) getCRC(result.clone(), result.length - 1);
        return addQueryHead(result);
    }

    @Override
    public byte[] toBytesSecond() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(BaseDevice baseDevice) {

    }
}
