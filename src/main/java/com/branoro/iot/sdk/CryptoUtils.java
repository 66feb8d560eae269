/*
 * Wraps the shared EncodeAndDecodeUtils instance with hashing and AES helpers that never throw:
 * blank input or any exception yields null. encryptAes and decryptAes first turn the caller's key
 * into its MD5 string and keep the first 16 characters. The WithKey variants pass the key through
 * unchanged, so a value encrypted by one family cannot be decrypted by the other. The 32 variants
 * call the library's keyless routines on byte arrays.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.utils.EncodeAndDecodeUtils;

import java.util.Locale;

/**
 * encryptAes/decryptAes传入的密钥，会先进行一次MD5运算，然后取MD5结果的前16个字符作为真正的密钥
 * 真正的密钥 = md5(用户传入的密钥原文).subString(0, 16)
 */
public final class CryptoUtils {
    private static final EncodeAndDecodeUtils encodeUtils = EncodeAndDecodeUtils.getInstance();

    /**
     * 对字符串进行MD5运算
     *
     * @param str 字符串明文
     * @return MD5值
     */
    public static String md5(String str) {
        return encodeUtils.encodeMD5(str);
    }

    /**
     * 对字节数组进行MD5运算
     *
     * @param data 字节数组
     * @return 对字节数组进行MD5运算得到的数组
     */
    public static byte[] md5Bytes(byte[] data) {
        return encodeUtils.encodeMD5(data);
    }

    /**
     * 通过emd5WithoutKey对data进行MD5运算
     *
     * @param data 用于计算的字节数组
     * @return 返回MD5运算结果
     */
    public static byte[] md5WithoutKey(byte[] data) {
        return encodeUtils.emd5WithoutKey(data);
    }

    public static String sha(String str) {
        return encodeUtils.encodeSHA(str).toLowerCase(Locale.getDefault());
    }

    /**
     * 使用key的MD5前16位作为密钥，对originContent进行AES加密
     *
     * @param originContent 待加密数据
     * @param key           加密密钥
     * @return 返回加密后的数据，参数为空或出错时返回null
     */
    public static String encryptAes(String originContent, String key) {
        try {
            if (isBlank(originContent) || isBlank(key)) return null;
            // Key derivation runs only after the blank check, so an empty key returns null rather
            // than hashing an empty string.
            key = deriveKey(key);
            // Null from deriveKey means the MD5 step produced nothing; returning null keeps the
            // documented contract instead of handing a null key to the library.
            if (isBlank(key)) return null;
            return encodeUtils.encodeAES(originContent, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用key的MD5前16位作为密钥，对cipher进行AES解密
     *
     * @param cipher 待解密的密文
     * @param key    解密密钥
     * @return 返回解密后的数据，参数为空或出错时返回null
     */
    public static String decryptAes(String cipher, String key) {
        try {
            if (isBlank(cipher) || isBlank(key)) return null;
            key = deriveKey(key);
            if (isBlank(key)) return null;
            return encodeUtils.decodeAES(cipher, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 直接使用key对data进行AES加密
     *
     * @param data 待加密数据
     * @param key  加密密钥
     * @return 返回加密后的数据，参数为空或出错时返回null
     */
    public static String encryptAesWithKey(String data, String key) {
        try {
            if (isBlank(data) || isBlank(key)) return null;
            return encodeUtils.encodeAES(data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 直接使用key对cipher进行AES解密
     *
     * @param cipher 待解密的密文
     * @param key    解密密钥
     * @return 返回解密后的数据，参数为空或出错时返回null
     */
    public static String decryptAesWithKey(String cipher, String key) {
        try {
            if (isBlank(cipher) || isBlank(key)) return null;
            return encodeUtils.decodeAES(cipher, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过eaes32WithoutKey对data进行AES加密
     *
     * @param data 加密前的数据
     * @return 返回AES加密结果
     */
    public static byte[] encryptAes32(byte[] data) {
        // Null input returns null without calling the library.
        if (data != null) {
            try {
                return encodeUtils.eaes32WithoutKey(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通过daes32WithoutKey对data进行AES解密
     *
     * @param data 待解密数据
     * @return 返回AES解密结果
     */
    public static byte[] decryptAes32(byte[] data) {
        try {
            // Input goes to the library as is, including null; any exception it raises is caught
            // and turned into null.
            return encodeUtils.daes32WithoutKey(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String deriveKey(String key) {
        String result = encodeUtils.encodeMD5(key);
        if (result != null) {
            // Example: a 32-character MD5 string is cut to its first 16 characters. A shorter
            // result would make substring throw, and the callers' catch blocks turn that into
            // null.
            result = result.substring(0, 16);
        }
        return result;
    }

    private static boolean isBlank(String str) {
        // Only null and the empty string count as blank; strings of whitespace pass.
        return (str == null || str.length() == 0);
    }
}
