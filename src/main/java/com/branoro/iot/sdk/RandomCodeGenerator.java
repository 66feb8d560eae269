/*
 * Builds the 16-value random code used during configuration and converts codes to hex strings. The
 * first two values are random bytes. The other fourteen are the first fourteen bytes of an MD5
 * over six serial-number bytes followed by the UTF-8 timestamp, each value kept in 0..255. A
 * static map stores when each issued array was used; an array found there with a stamp under two
 * minutes old is drawn again. It also makes 16-character random plaintexts.
 */
package com.branoro.iot.sdk;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RandomCodeGenerator {
    private static RandomCodeGenerator instance;
    private static final String TAG = "eY";

    /**
     * 口令数组及口令对应时间戳的映射表
     */
    private static Map<int[], Long> randomCodeTimestamps = new HashMap<>();

    private RandomCodeGenerator() {
    }

    /**
     * Lazily creates the shared instance. The instance holds no state, because every method of the
     * class is static.
     */
    public static RandomCodeGenerator getInstance() {
        if (instance == null) {
            synchronized (RandomCodeGenerator.class) {
                instance = new RandomCodeGenerator();
            }
        }
        return instance;
    }

    /**
     * 生成随机口令数组
     */
    public static int[] generateRandomCode(String serialNumber, String timestamp) {
        int[] result;
        while (true) {
            result = new int[16];
            // A null serial number returns sixteen zeros without touching the map.
            if (serialNumber == null) {
                return result;
            }

            // The serial must decode to at least six bytes, because six are copied below.
            byte[] sourceArray = ByteUtils2.hexToBytes(serialNumber);
            byte[] timestampArray = new byte[0];
            try {
                // If UTF-8 were unavailable, the timestamp part would stay empty and only the six
                // serial bytes would be hashed.
                timestampArray = timestamp.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "create random code failed : " + e.getMessage());
            }

            // For example, a 13-character ASCII timestamp gives a 19-byte input: serial bytes at 0
            // to 5, then timestamp bytes at 6 to 18.
            byte[] newSource = new byte[timestampArray.length + 6];
            System.arraycopy(sourceArray, 0, newSource, 0, 6);
            System.arraycopy(timestampArray, 0, newSource, 6, timestampArray.length);

            Logger.debug(TAG, "newSource: " + ByteUtils2.toHex(newSource));

            byte[] md5Array = CryptoUtils.md5Bytes(newSource);

            Logger.debug(TAG, "md5Array: " + ByteUtils2.toHex(md5Array));

            Random random = new SecureRandom();
            byte[] randomBytes = new byte[2];
            random.nextBytes(randomBytes);

            //前两个字节取随机数，后14个字节取md5结果的前14个字节
            for (int i = 0; i < 16; i++) {
                if (i < 2) {
                    // Java bytes are signed, so each value goes through toUnsignedInt; for
                    // example, byte -1 becomes 255.
                    result[i] = toUnsignedInt(randomBytes[i]);
                } else {
                    // Index i - 2 maps results 2 to 15 onto digest bytes 0 to 13, so the digest's
                    // last two bytes are not used.
                    result[i] = toUnsignedInt(md5Array[i - 2]);
                }
            }

            // A mapped array is accepted only when its stamp is over two minutes old, and the
            // stamp is then refreshed. Otherwise the loop draws new random bytes and tries again.
            if (randomCodeTimestamps.containsKey(result)) {
                long timestampUsed = randomCodeTimestamps.get(result);
                //口令数组重复且对应的时间戳之间的时间差大于两分钟则更新时间戳
                if (System.currentTimeMillis() - timestampUsed > 2 * 60 * 1000) {
                    randomCodeTimestamps.remove(result);
                    randomCodeTimestamps.put(result, System.currentTimeMillis());
                    break;
                }
            } else {
                //口令数组不在映射表中直接将口令数组及对应时间戳加入映射表
                randomCodeTimestamps.put(result, System.currentTimeMillis());
                break;
            }
            Logger.verbose(TAG, "repeat:0");
        }

        Logger.debug(TAG, "put into mapping table : random array = " + ByteUtils2.toHexString(result));
        return result;

    }

    /**
     * 将口令数组转成口令字符串
     */
    public static String toHexString(int[] value) {
        // Each value is written as two hex digits, zero-padded below 16; for example, {5, 200}
        // gives "05c8".
        if (value == null) {
            return "";
        }
        StringBuilder codeString = new StringBuilder();
        for (int byteCode : value) {
            if (byteCode < 16) {
                codeString.append("0" + Integer.toHexString(byteCode));
            } else {
                codeString.append(Integer.toHexString(byteCode));
            }
        }
        return codeString.toString();
    }

    /**
     * 生成16位随机明文
     */
    public static byte[] generateRandomStr() {
        // Each of the 16 bytes is one character of the 61-character string, picked by a
        // SecureRandom index from 0 to 60.
        byte[] randomStr = new byte[16];
        Random random = new SecureRandom();
        String text = "012456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < 16; i++) {
            randomStr[i] = (byte) text.charAt(random.nextInt(61));
        }
        return randomStr;
    }

    private static int toUnsignedInt(byte value) {
        int result = value;
        // Adds 256 to negative values, so -128 becomes 128 while 127 stays 127.
        return result < 0 ? result + 256 : result;

    }
}
