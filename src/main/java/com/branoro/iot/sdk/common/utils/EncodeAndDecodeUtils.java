package com.branoro.iot.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5, SHA-256 and AES (ECB, PKCS5 padding) for the SDK. Text results and cipher texts are
 * lower-case hex. The *WithoutKey methods use this project's fixed LAN settings, which a device
 * shares: LAN_PACKET_KEY encrypts 5A5A packet payloads, and SIGN_SALT follows the data that a
 * packet signature hashes.
 */
public final class EncodeAndDecodeUtils {

    /**
     * 32 ASCII characters, an AES-256 key.
     */
    public static final String LAN_PACKET_KEY = "7d1f4a9c2e6b8053a1c4e9f2b7d60a38";

    /**
     * Changing this or LAN_PACKET_KEY breaks signatures and payloads exchanged with devices that
     * use the same values.
     */
    public static final String SIGN_SALT = "c3e8a5f1d9b2470e";

    private static final EncodeAndDecodeUtils INSTANCE = new EncodeAndDecodeUtils();

    private EncodeAndDecodeUtils() {
    }

    public static EncodeAndDecodeUtils getInstance() {
        return INSTANCE;
    }

    public String encodeMD5(String text) {
        // The text is hashed as UTF-8; the result is 32 hex characters.
        return toHex(encodeMD5(text.getBytes(StandardCharsets.UTF_8)));
    }

    public byte[] encodeMD5(byte[] data) {
        return digest("MD5", data);
    }

    public String encodeSHA(String text) {
        // SHA-256 gives 64 hex characters.
        return toHex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * AES of the UTF-8 text with the key's bytes as they are; hex cipher text.
     */
    public String encodeAES(String data, String key) throws GeneralSecurityException {
        return toHex(aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key));
    }

    public String decodeAES(String cipherHex, String key) throws GeneralSecurityException {
        // Throws if the hex is not a whole number of 16-byte blocks or the padding does not check
        // out.
        return new String(aes(Cipher.DECRYPT_MODE, fromHex(cipherHex), key), StandardCharsets.UTF_8);
    }

    /**
     * MD5 of the data followed by SIGN_SALT: the 16-byte packet signature.
     */
    public byte[] emd5WithoutKey(byte[] data) {
        byte[] salt = SIGN_SALT.getBytes(StandardCharsets.UTF_8);
        // 10 data bytes plus the 16-byte salt give 26 bytes to hash.
        byte[] salted = new byte[data.length + salt.length];
        System.arraycopy(data, 0, salted, 0, data.length);
        System.arraycopy(salt, 0, salted, data.length, salt.length);
        return encodeMD5(salted);
    }

    public byte[] eaes32WithoutKey(byte[] data) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, data, LAN_PACKET_KEY);
    }

    public byte[] daes32WithoutKey(byte[] data) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, data, LAN_PACKET_KEY);
    }

    private static byte[] aes(int mode, byte[] data, String key) throws GeneralSecurityException {
        // PKCS5 always adds 1 to 16 padding bytes, so 16 bytes of input give 32 bytes of cipher
        // text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key length is its UTF-8 byte count: 16, 24 or 32 bytes are accepted, and any other
        // length throws InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking keeps negative bytes as two digits, so -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // An odd-length string drops its last character; a non-hex digit throws
        // NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
