/*
 * Builds two fixed query frames under the same header type. toBytes sends a 4-byte body and
 * toBytesSecond a 5-byte body. Each body ends in a CRC over the preceding bytes, then
 * addQueryB5Header wraps it with type.
 */
package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;
import android.util.Log;

public class DataBodyQueryBFive extends FactoryDataBody {
    byte[] queryB5 = new byte[]{(byte) 0xB5, (byte) 0x01, 0x11, (byte) 0x00};
    /**
     * Header type passed to addQueryB5Header; it is 0xAC unless the byte constructor supplies
     * another.
     */
    byte type = (byte) 0xAC;

    public DataBodyQueryBFive() {
    }

    public DataBodyQueryBFive(byte type) {
        this.type = type;
    }

    @Override
    public byte[] toBytes() {
        // The CRC overwrites the last byte of the instance array; the first three bytes never
        // change, so each call recomputes the same value.
        queryB5[queryB5.length-1] = (byte) getCRC(queryB5.clone(),queryB5.length-1);
        byte[] result = addQueryB5Header(queryB5,type);
        Log.d("rawData","result = "+printHexString(result));
        return result;
    }

    @Override
    public byte[] toBytesSecond() {
        byte[] second = new byte[]{(byte) 0xB5, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 00};
        second[second.length-1] = (byte) getCRC(second.clone(),second.length-1);
        byte[] result = addQueryB5Header(second,type);
        Log.d("rawData","result = "+printHexString(result));
        return result;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(BaseDevice baseDevice) {

    }
}
