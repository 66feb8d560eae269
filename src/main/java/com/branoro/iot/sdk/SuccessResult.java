/*
 * Decodes an operation result: success is true only when the first payload byte is 0, any other
 * byte gives false, and an empty payload gives null.
 */
package com.branoro.iot.sdk;

public class SuccessResult extends Decoder {

    //操作成功标记
    public boolean success = false;

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        SuccessResult result = null;
        final byte[] payload = datagram.payload;
        if (payload != null && payload.length > 0) {
            result = new SuccessResult();
            if (payload[0] == 0) {
                result.success = true;
            }
        }
        return result;
    }
}
