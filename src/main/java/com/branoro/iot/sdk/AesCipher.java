/*
 * Provides raw AES-CBC encryption and decryption without padding, plus a helper that pads input to
 * the 16-byte block size those calls need. Callers such as EncryptedDatagramSocket first pad
 * content with padToBlockSize and then pass it to encryptAes with a 16-, 24- or 32-byte key. Each
 * JCE exception is logged and rethrown as an SdkException whose code names the failing step:
 * 200–205 when encrypting and 210–215 when decrypting. All the work happens in static methods, so
 * the lazily created singleton carries no state.
 */
package com.branoro.iot.sdk;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static volatile AesCipher instance = null;

    /**
     * Double-checked locking: the volatile field makes an instance built inside the lock visible
     * to threads that never enter it.
     */
    public static AesCipher getInstance() {
        if (instance == null) {
            synchronized (AesCipher.class) {
                if (instance == null) {
                    instance = new AesCipher();
                }
            }
        }
        return instance;
    }

    public static byte[] encryptAes(byte[] data, byte[] key) throws SdkException {
        byte[] result;
        try {

            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            Cipher cipher = null;
            // NoPadding means the data length must be a multiple of 16, otherwise doFinal throws
            // IllegalBlockSizeException, reported as code 204. Both directions use the same fixed
            // 16-byte IV, so a ciphertext decrypts only with that IV.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            try {
                cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(new byte[16]));
            } catch (InvalidAlgorithmParameterException e) {
                Logger.warn("encryptAES error", e.getMessage());
                throw new SdkException(200);
            }
            result = cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(201);
        } catch (NoSuchPaddingException e) {
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(202);
        } catch (InvalidKeyException e) {
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(203);
        } catch (IllegalBlockSizeException e) {
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(204);
        } catch (BadPaddingException e) {
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(205);
        }
        return result;
    }

    // 对content进行补全,长度需要能被16整除，否则会加密失败
    public static byte[] padToBlockSize(byte[] content) {

        byte[] result = content;
        // Input that is already aligned, including an empty array, is returned as the same array,
        // not a copy. Example: 20 bytes give sum = 20 + 16 - 4 = 32.
        if (content.length % 16 != 0) {
            int sum = 0;
            sum = content.length + 16 - (content.length % 16);
            result = new byte[sum];

            // 填充的内容用ASCII码 0-f 随机
            char[] sourceChar = "0123456789abcdef".toCharArray();
            Random random = new Random();
            // The whole buffer is first filled with random hex-digit characters. The arraycopy
            // below then overwrites the leading bytes with content, so only the tail keeps the
            // random filler (12 bytes in the 20-byte example).
            for (int i = 0; i < sum; i++) {
                result[i] = (byte) sourceChar[random.nextInt(16)];
            }
            System.arraycopy(content, 0, result, 0, content.length);
        }
        return result;
    }

    // 使用Hex编码的密钥对data进行AES解密
    public static byte[] encryptAesWithHexKey(byte[] data, String key) throws SdkException {
        // Decodes the hex key to bytes and passes it to decryptAes, so the result is plaintext and
        // decryption failures carry codes 210–215.
        return decryptAes(data, HexUtil.fromHex(key));
    }

    /**
     * 解密 return 解密后的message 内容
     *
     * @throws SdkException
     */
    public static byte[] decryptAes(byte[] data, byte[] password) throws SdkException {
        byte[] result;
        byte[] key = password;
        try {
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            try {
                cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(new byte[16]));
            } catch (InvalidAlgorithmParameterException e) {
                Logger.warn("encryptAES error", e.getMessage());
                throw new SdkException(210);
            }
            // Output length equals input length because no padding is stripped, so any filler
            // added by padToBlockSize stays in the result.
            result = cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(211);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(212);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(213);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(214);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Logger.warn("encryptAES error", e.getMessage());
            throw new SdkException(215);
        }
        return result;
    }

}
