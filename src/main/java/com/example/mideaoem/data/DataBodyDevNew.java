package com.example.mideaoem.data;

import android.util.Log;

import com.branoro.api.command.BaseDevice;

/**
 * The property frames of the newer air conditioners. what 177 (0xB1) queries the blowing (0x32)
 * and avoid (0x33) properties; any other what sets that property to status with a 0xB0 frame.
 * Each property record is its id (low byte, high byte 0), then for a setting the length 1 and the
 * value. The sound byte goes before the CRC, where the 0x40 body carries it.
 */
public class DataBodyDevNew extends FactoryDataBody {

    private static final int QUERY_B1 = 0xB1;

    private final int what;
    private final byte status;
    private final byte soundByte;

    public DataBodyDevNew(int what, byte status, byte soundByte) {
        this.what = what;
        this.status = status;
        this.soundByte = soundByte;
    }

    @Override
    public byte[] toBytes() {
        byte[] body;
        byte[] data;
        if (what == QUERY_B1) {
            body = new byte[]{(byte) 0xB1, 0x02, 0x32, 0x00, 0x33, 0x00, soundByte, 0x00};
            body[body.length - 1] = (byte) getCRC(body.clone(), body.length - 1);
            data = addQueryB5Header(body, (byte) 0xAC);
        } else {
            body = new byte[]{(byte) 0xB0, 0x01, (byte) what, 0x00, 0x01, status, soundByte, 0x00};
            body[body.length - 1] = (byte) getCRC(body.clone(), body.length - 1);
            data = addQueryB0Header(body, (byte) 0xAC);
        }
        Log.d("rawData", "result = " + printHexString(data));
        return data;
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
