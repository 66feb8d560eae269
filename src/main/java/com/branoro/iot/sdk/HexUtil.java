/*
 * Converts between byte arrays and hex strings, and offers byte-wise compare and XOR helpers used
 * by key agreement.
 */
package com.branoro.iot.sdk;

import android.annotation.SuppressLint;

public final class HexUtil {

  /**
   * 判断两个字节串是否相等；
   *
   * @param a 需要比较的字节串；
   * @param b 需要比较的字节串；
   * @return 判断结果；
   */
  public static boolean equalBytes(byte[] a, byte[] b) {
    boolean ret = true;

    // Compares only the first a.length bytes, so an empty a gives true.
    for (int i = 0; i < a.length; ++i) {
      if (a[i] != b[i]) {
        ret = false;
        break;
      }
    }

    return ret;
  }

  /**
   * 将字节串转成16进制的字符串；
   *
   * @param arg 需要转换字节串；
   * @return 转换得到的16进制字符串；
   */
  public static String toHex(byte[] arg) {
    if (arg != null && arg.length > 0) {
      StringBuilder sb = new StringBuilder("");

      String rv;
      for (int i = 0; i < arg.length; ++i) {
        // Masking with 0xFF avoids a sign-extended value, and single digits get a leading 0, so
        // 0x0A gives "0a", always in lowercase.
        rv = Integer.toHexString(arg[i] & 0xFF);
        if (rv.length() < 2) {
          sb.append(0);
        }
        sb.append(rv);
      }

      return sb.toString();
    }
    return null;
  }

  /**
   * 将16进制的字符串转换成字节串；
   *
   * @param src 需要转换的16进制字符串；
   * @return 得到的字节串；
   */
  @SuppressLint("DefaultLocale")
  public static byte[] fromHex(String src) {
    if (src == null || src.equals("")) {
      return null;
    }
    // Uppercasing accepts either case, and the length/2 sizing drops an odd last character; for
    // example, "0aFF" gives {0x0A, 0xFF}.
    src = src.toUpperCase();
    byte[] ret = new byte[src.length() / 2];
    char[] tmp = src.toCharArray();
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = (byte) ("0123456789ABCDEF".indexOf(tmp[i * 2]) << 4);
      ret[i] |= (byte) ("0123456789ABCDEF".indexOf(tmp[i * 2 + 1]));
    }
    return ret;
  }

  /**
   * 将两段字节串按位异或运算；
   *
   * @param a 第一段字节串；
   * @param b 第二段字节串；
   * @return 按位异或运算的结果；
   */
  public static byte[] xorBytes(byte[] a, byte[] b) {
    if (a == null || b == null) return null;

    // The result is as long as a, and b must be at least that long.
    byte[] res = new byte[a.length];

    for (int i = 0; i < a.length; ++i) {
      res[i] = (byte) (a[i] ^ b[i]);
    }

    return res;
  }
}
