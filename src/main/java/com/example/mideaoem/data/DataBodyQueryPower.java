/*
 * Produces a fixed 22-byte power query body whose last byte is a CRC, wrapped by addQueryHead; the
 * chosen constructor decides bytes 3 and 4.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;

public class DataBodyQueryPower extends FactoryDataBody {
    /**
     * Held per instance, so each constructor sets the body that this instance's toBytes sends.
     */
    byte[] result = new byte[]{(byte) 0x41, (byte) 0x81, (byte) 0x00,
            (byte) 0x44, (byte) 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x01,
            0x00};

    public DataBodyQueryPower() {
        result[4] = (byte) 0x00;
        result[3] = (byte) 0x44;
    }

    /**
     * Any argument, true or false, selects the 0x84/0x01 variant, while the no-argument
     * constructor keeps 0x44/0x00.
     */
    public DataBodyQueryPower(boolean what) {
        result[4] = (byte) 0x01;
        result[3] = (byte) 0x84;
    }

    @Override
    public byte[] toBytes() {
        // The CRC over the first 21 bytes is computed on a copy and written to index 21.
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
