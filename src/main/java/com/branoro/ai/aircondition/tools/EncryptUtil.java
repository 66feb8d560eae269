package com.branoro.ai.aircondition.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodings and digests of UTF-8 text: Base64 without line breaks, digests as lower-case hex.
 */
public class EncryptUtil {

    public static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The text that base64encode encoded; throws IllegalArgumentException for text that is not
     * Base64.
     */
    public static String base64decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * SHA-1 digest.
     */
    public static String sha(String text) {
        return digest("SHA-1", text);
    }

    public static String sha256(String text) {
        return digest("SHA-256", text);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    /**
     * AES in CBC mode with PKCS#5 padding; the key and the IV are the UTF-8 bytes of the given
     * strings (16, 24 or 32 bytes for the key, 16 for the IV). The result is Base64 without line
     * breaks, or null when the key or IV has a wrong length.
     */
    public static String encryptAESCBC(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS#5 padding always adds 1 to 16 bytes: 20 bytes of data give 32 bytes of cipher
            // text, which is 44 Base64 characters.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            // Two hex characters per byte: SHA-1 gives 40, SHA-256 64, MD5 32.
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff maps the byte to 0..255: byte -1 gives "ff", byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, SHA-256 and MD5, so this is not expected to
            // be reached with the algorithms used here.
            throw new IllegalStateException(algorithm, e);
        }
    }
}
