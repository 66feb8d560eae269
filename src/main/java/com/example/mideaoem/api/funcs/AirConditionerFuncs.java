package com.example.mideaoem.api.funcs;

import android.util.Log;

import com.example.mideaoem.model.CmdB5;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The functions of an air conditioner, read from its capability reply (0xB5) and kept as text:
 * toString writes the public flags and numbers as JSON and the String constructor reads them
 * back.
 *
 * A capability reply lists its records after 0xB5 and their count: low and high byte of the
 * function id, the length and the value. A reply in the newer layout carries one more byte after
 * the records, before the CRC8: non-zero when more records follow, which the second query
 * (toBytesSecond) fetches.
 */
public class AirConditionerFuncs extends CmdB5 {

    private static final String TAG = "AirConditionerFuncs";

    public AirConditionerFuncs() {
        super();
    }

    public AirConditionerFuncs(String stored) {
        super();
        try {
            JSONObject json = new JSONObject(stored);
            // getFields lists the public fields, including those inherited from CmdB5. Static
            // fields are skipped, and names missing from the text keep their defaults.
            for (Field field : getClass().getFields()) {
                String name = field.getName();
                if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
                    continue;
                }
                // Only boolean and int fields are read back, matching what toString writes.
                if (field.getType() == boolean.class) {
                    field.setBoolean(this, json.getBoolean(name));
                } else if (field.getType() == int.class) {
                    field.setInt(this, json.getInt(name));
                }
            }
        } catch (JSONException e) {
            // If the text is not JSON, or a value has the wrong type, the error is logged and the
            // fields set so far keep their values.
            Log.e(TAG, "stored functions not readable: " + stored, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "stored functions not readable: " + stored, e);
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Walks the fields the same way as the String constructor, so the text reads back into
            // the same values.
            for (Field field : getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.getType() == boolean.class) {
                    json.put(field.getName(), field.getBoolean(this));
                } else if (field.getType() == int.class) {
                    json.put(field.getName(), field.getInt(this));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "functions not written", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "functions not written", e);
        }
        return json.toString();
    }

    /**
     * Whether the reply is in the newer layout, with the byte telling if more records follow.
     */
    public static boolean isNewB5(byte[] frame) {
        int end = recordsEnd(frame);
        // The newer layout leaves three bytes from the records' end to the frame's end, one more
        // than the older layout. For example, a 20-byte frame whose records end at 17 is in the
        // newer layout.
        return end >= 0 && frame.length - 1 - end == 2;
    }

    /**
     * Whether a reply in the newer layout says that more records follow.
     */
    public static boolean haveNextSend(byte[] frame) {
        // This is the first byte after the records. isNewB5 has already checked that it lies in
        // the frame.
        return isNewB5(frame) && frame[recordsEnd(frame)] != 0;
    }

    /**
     * The index in the frame right after the last record, or -1 when the frame is no capability
     * reply or its records run past its end.
     */
    private static int recordsEnd(byte[] frame) {
        // Byte 10 is 0xB5 and byte 11 is the record count, so records start at 12. Thirteen bytes
        // is the least that reaches index 12.
        if (frame == null || frame.length < 13 || frame[10] != (byte) 0xB5) {
            return -1;
        }
        int count = frame[11] & 0xFF;
        int i = 12;
        for (int k = 0; k < count; k++) {
            // The record's length byte at i + 2 must be inside the frame before it is read.
            if (i + 2 >= frame.length) {
                return -1;
            }
            // A record is two id bytes, a length byte and that many value bytes, so length 1 moves
            // i on by 4.
            i += 3 + (frame[i + 2] & 0xFF);
        }
        // At least the CRC8 follows the records, so the end must lie inside the frame.
        return i < frame.length ? i : -1;
    }
}
