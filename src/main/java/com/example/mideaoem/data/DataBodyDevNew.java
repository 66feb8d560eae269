package com.example.mideaoem.data;

import android.util.Log;

import com.branoro.api.command.BaseDevice;

/**
 * The property frames of the newer air conditioners. what 177 (0xB1) queries the blowing (0x32)
 * and avoid (0x33) properties; any other what sets that property with a 0xB0 frame. Each property
 * record is its id (low byte, high byte), then for a setting the length and the value bytes. The
 * sound byte goes before the CRC, where the 0x40 body carries it.
 */
public class DataBodyDevNew extends FactoryDataBody {

    private static final int QUERY_B1 = 0xB1;

    private final int what;
    private final byte idHigh;
    private final byte[] values;
    private final byte soundByte;

    public DataBodyDevNew(int what, byte status, byte soundByte) {
        // Sends a single value, with high id byte 0.
        this(what, status, null, (byte) 0, soundByte);
    }

    /**
     * Sets property what (high id byte idHigh) to values, or to the single value when values is
     * null.
     */
    public DataBodyDevNew(int what, byte value, byte[] values, byte idHigh, byte soundByte) {
        this.what = what;
        this.idHigh = idHigh;
        // A non-null values takes precedence over value.
        this.values = values != null ? values : new byte[]{value};
        this.soundByte = soundByte;
    }

    @Override
    public byte[] toBytes() {
        byte[] data;
        if (what == QUERY_B1) {
            // The query body is 0xB1, a record count of 2, the ids 0x0032 and 0x0033, the sound
            // byte, and then the CRC8.
            byte[] body = {(byte) 0xB1, 0x02, 0x32, 0x00, 0x33, 0x00, soundByte, 0x00};
            // The CRC8 covers every byte before it.
            body[body.length - 1] = (byte) getCRC(body.clone(), body.length - 1);
            data = addQueryB5Header(body, (byte) 0xAC);
        } else {
            // Five header bytes, the values, the sound byte and the CRC8, so a single value makes
            // an 8-byte body.
            byte[] body = new byte[5 + values.length + 2];
            body[0] = (byte) 0xB0;
            // One record per frame.
            body[1] = 0x01;
            body[2] = (byte) what;
            body[3] = idHigh;
            body[4] = (byte) values.length;
            System.arraycopy(values, 0, body, 5, values.length);
            body[body.length - 2] = soundByte;
            body[body.length - 1] = (byte) getCRC(body.clone(), body.length - 1);
            // A setting goes out with addQueryB0Header. The query uses addQueryB5Header.
            data = addQueryB0Header(body, (byte) 0xAC);
        }
        Log.d("rawData", "result = " + printHexString(data));
        return data;
    }

    @Override
    public byte[] toBytesSecond() {
        // There is no second query: one frame carries the whole request.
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
