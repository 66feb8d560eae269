package com.branoro.iot.sdk;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * sha256校验。
 */
public final class Sha256Utils {

    /**
     * 校验
     */
    @SuppressLint("NewApi")
    public static boolean verify(byte[] srcBytes) throws SdkException {
        // Input shorter than 32 bytes makes copyOfRange throw; exactly 32 bytes compares against
        // the hash of an empty array.
        int startIndex = srcBytes.length - 32;
        byte[] cmacData = Arrays.copyOfRange(srcBytes, 0, startIndex);
        byte[] cumulativeCmacData = Arrays.copyOfRange(srcBytes, startIndex, srcBytes.length);
        byte[] iv = sha256(cmacData);
        if (HexUtil.equalBytes(iv, cumulativeCmacData)) {
            return true;
        }
        return false;
    }

    /**
     * sha256摘要。
     */
    public static byte[] sha256(byte[] srcBytes) throws SdkException {
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("encryptAES error", e.getMessage());
            // A missing SHA-256 provider is logged and becomes error 22.
            throw new SdkException(22);
        }

        md.update(srcBytes);
        return md.digest();
    }

}
