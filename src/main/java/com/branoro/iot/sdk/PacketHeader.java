package com.branoro.iot.sdk;

/**
 * Slices a frame at fixed offsets: a 6-byte header, the body, a 32-byte signature and, for "udp",
 * a 16-byte tail. Any other type string gets no tail.
 */
public final class PacketHeader {
    int cipherTagLength = 0;
    private final int headerLength;

    public PacketHeader(String type) {
        this.headerLength = 6;
        if ("udp".equals(type)) {
            this.cipherTagLength = 16;
        }

    }

    protected final byte[] getBody(byte[] sstBuf) {
        int bodyStartIndex = 6;
        // The body begins right after the 6-byte header; a 100-byte udp frame gives 100 - 32 - 16
        // - 6 = 46 bytes.
        int bodyLength = sstBuf.length - 32 - this.cipherTagLength - bodyStartIndex;
        byte[] body = new byte[bodyLength];
        System.arraycopy(sstBuf, bodyStartIndex, body, 0, body.length);
        return body;
    }

    protected final byte[] getCipherBody(byte[] sstBuf) {
        // Unlike getBody, this skips 8 bytes and keeps the signature area.
        int headerIndex = 8;
        int bodyLength = sstBuf.length - this.cipherTagLength - headerIndex;
        byte[] body = new byte[bodyLength];
        System.arraycopy(sstBuf, headerIndex, body, 0, body.length);
        return body;
    }

    protected static byte[] getHeader6(byte[] sstBuf) {
        byte[] head = new byte[6];
        System.arraycopy(sstBuf, 0, head, 0, 6);
        return head;
    }

    protected final byte[] getSignature(byte[] sstBuf) {
        byte[] signature = new byte[32];
        int signatureIndex = sstBuf.length - this.cipherTagLength - 32;
        System.arraycopy(sstBuf, signatureIndex, signature, 0, 32);
        return signature;
    }

    protected static int getPaddingLength(byte[] sstBuf) {
        // High nibble of byte 5, masked to undo sign extension; 0xA6 gives 10.
        byte padLength = (byte) ((byte) (sstBuf[5] >> 4) & 0xf);
        return padLength;
    }

    protected static int getCount(byte[] sstBuf) {
        byte byteArrayLength = 2;
        byte[] count = new byte[]{0, 0};
        System.arraycopy(sstBuf, 0, count, 0, byteArrayLength);
        // Big-endian first two bytes; 0x01, 0x02 gives 258.
        return count[1] & 0xff | count[0] << 8 & 0xff00;
    }

}
