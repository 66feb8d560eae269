/*
 * Builds packets with ControlPacket.createPacket and checks their byte layout and the parser. For
 * a twelve-byte frame, the first test checks total length, header bytes, device id and the MD5
 * signature over the first 56 bytes plus SIGN_SALT. parsePacket must then restore the type,
 * session and frame. The second test cuts one byte off a packet and expects parsePacket to return
 * null.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branoro.iot.sdk.common.utils.EncodeAndDecodeUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ControlPacketTest {

    @Test
    public void transparentRequestCarriesHeaderLengthIdAndSignature() throws Exception {
        byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xAC, 0, 0, 0, 0, 0, 0, 3, 0x41, 0x00};

        byte[] raw = ControlPacket.createPacket(frame, (short) 0x0020, 0x01020304, "17592186044417", true, true)
                .getRawBytes();

        // 40-byte header, the frame encrypted to 16 bytes, 16-byte signature.
        assertEquals(72, raw.length);
        assertEquals(0x5A, raw[0]);
        assertEquals(0x5A, raw[1]);
        assertEquals(1, raw[2]);
        assertEquals(0x11, raw[3]);
        // Bytes 4 to 11 hold the total length 72 in two bytes, then message type 0x0020 and
        // session id 0x01020304, each high byte first.
        assertArrayEquals(new byte[]{0, 72, 0x00, 0x20, 1, 2, 3, 4}, Arrays.copyOfRange(raw, 4, 12));
        // The device id 0x100000000001, lowest byte first.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0x10}, Arrays.copyOfRange(raw, 20, 26));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // 56 = 72 − 16: the signature covers every byte before it, followed by the salt.
        md5.update(Arrays.copyOfRange(raw, 0, 56));
        md5.update(EncodeAndDecodeUtils.SIGN_SALT.getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(md5.digest(), Arrays.copyOfRange(raw, 56, 72));

        ControlPacket parsed = ControlPacket.parsePacket(raw);
        assertEquals(0x0020, parsed.messageType);
        assertEquals(0x01020304, parsed.sessionId);
        // The parser must return the original plaintext frame, not its 16 encrypted bytes.
        assertArrayEquals(frame, parsed.payload);
    }

    @Test
    public void packetShorterThanItsDeclaredLengthIsRejected() {
        // Both flags are false, unlike the test above. Dropping the last byte leaves the length
        // field claiming one byte more than is present.
        byte[] raw = ControlPacket.createPacket(new byte[]{1, 2, 3}, (short) 0x0020, 7, "1", false, false)
                .getRawBytes();

        assertEquals(null, ControlPacket.parsePacket(Arrays.copyOf(raw, raw.length - 1)));
    }
}
