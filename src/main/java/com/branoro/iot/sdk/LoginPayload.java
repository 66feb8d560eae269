/*
 * Serializes a login request into one byte array: a 16-byte key, then the name (UTF-8), the SSID
 * and the MAC, each with a one-byte length prefix. toBytes first sums the field sizes and then
 * writes each field at a running offset.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 表示一个登录请求。
 */
public class LoginPayload extends Payload {

    private static final String TAG = "aV";
    /**
     * 密钥
     */
    private byte[] key;
    /**
     * 设备关联给App的名称, 使用UTF-8编码
     */
    private String name;
    /**
     * 设备接入的局域网SSID
     */
    private String ssid;
    /**
     * 设备的MAC地址
     */
    private String mac;

    /**
     * 构造函数
     *
     * @param name 设备名称
     * @param ssid 局域网SSID
     * @param mac  设备MAC地址
     * @param key  16字节密钥
     */
    public LoginPayload(String name, String ssid, String mac, byte[] key) {
        this.name = name;
        this.ssid = ssid;
        this.mac = mac;
        this.key = key;
    }

    public final byte[] toBytes() {
        byte[] nameBuff = null;
        try {
            if (!TextUtils.isEmpty(name)) {
                nameBuff = name.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, e.getMessage());
            return null;
        }

        // The fixed part is three length bytes plus 16 key bytes, plus 6 when a MAC is given; with
        // name "Lamp", SSID "Home" and a MAC, the total is 3 + 6 + 16 + 4 + 4 = 33.
        int length = 1 + 1 + 1 + ((TextUtils.isEmpty(mac)) ? 0 : 6) + 16;
        int offset = 16;

        // The SSID is sized and copied as bytes in the default charset.
        byte[] ssidBuff = TextUtils.isEmpty(ssid) ? null : ssid.getBytes();
        int ssidLength = ssidBuff == null ? 0 : ssidBuff.length;
        length += ssidLength;
        int nameLength = TextUtils.isEmpty(name) ? 0 : nameBuff.length;
        length += nameLength;

        byte[] bytes = new byte[length];
        // key must hold at least 16 bytes or arraycopy throws; bytes past the first 16 are
        // ignored.
        System.arraycopy(key, 0, bytes, 0, offset);
        // Each length prefix is a single byte, so a name or SSID longer than 255 bytes wraps its
        // prefix.
        bytes[offset] = ((byte) nameLength);
        if (nameLength > 0) {
            System.arraycopy(nameBuff, 0, bytes, 17, nameLength);
        }
        offset = offset + 1 + nameLength;
        // In the 33-byte example the name length is at 16, the name at 17-20, the SSID length at
        // 21, the SSID at 22-25, the MAC length 6 at 26 and the MAC at 27-32.
        bytes[offset] = ((byte) ssidLength);
        offset++;
        if (ssidLength > 0) {
            System.arraycopy(ssidBuff, 0, bytes, offset, ssidLength);
        }
        offset += ssidLength;
        int length1 = TextUtils.isEmpty(mac) ? 0 : 6;
        bytes[offset] = ((byte) length1);
        offset++;

        if (length1 > 0) {
            System.arraycopy(ByteUtils2.macToBytes(mac), 0, bytes, offset, 6);
        }
        return bytes;
    }
}
