package com.branoro.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 编码转换工具
 */
public class DataUtils{

	/**
	 * 字符串转换为16进制
	 * @param str
	 * @return 转换后的16进制数，字符串形式
	 */
	 public static String strToHexStr(String str) {
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		// getBytes uses the platform charset; each byte becomes two uppercase digits and a space,
		// so "AB" gives "41 42" once trim drops the last space.
		byte[] bs = str.getBytes();
		int bit;
		for (int i = 0; i < bs.length; i++) {
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
			sb.append(' ');
		}
		return sb.toString().trim();
	}
		 

	/**
	 * 16进制转换成为string类型字符串
	 * @param str 16进制对应的字符串
	 * @return 转换为String类型的字符串数据
	 */
	public static String hexStrToStr(String str) {
		char[] chars = str.toCharArray();
		byte[] bytes = new byte[str.length() / 2];
		int bit = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Input must be uppercase digits with no separators, since indexOf returns -1 for
			// anything else, such as the spaces strToHexStr writes; an odd trailing character is
			// ignored.
			bit = "0123456789ABCDEF".indexOf(chars[2 * i]);
			bit = bit * 16 + "0123456789ABCDEF".indexOf(chars[2 * i + 1]);
			bytes[i] = (byte) (bit & 0xff);
		}
		return new String(bytes);
	}

	/**
	 * byte类型转换为16进制
	 * @param bs
	 * @return
	 */
	public static String byteToHexStr(byte[] bs) {
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xFF keeps negative bytes from printing as ffffff80; single digits get
			// a leading zero.
			String _x = Integer.toHexString(bs[i] & 0xFF);
			if (_x.length() == 1) {
				_x = "0" + _x;
			}
			sb.append(_x);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}

	public static String byteToHexStr(byte b){
		// Neither padded nor uppercased, so 0x0A gives "a".
		return Integer.toHexString(b & 0xFF);
	}

	/**
	 * One byte as two lowercase hex digits, so 0x0A prints as "0a".
	 */
	public static String byteToHexStrTwo(byte b){
		return String.format("%02x", b & 0xFF);
	}

	/**
	 * 将16进制转换成byte
	 * @param hexStr
	 * @return
	 */
	public static byte[] hexStrToBytes(String hexStr) {
		// parseInt accepts either case; with an odd length the last character is dropped, so
		// "0AFF" gives {10, -1}.
		int j = hexStr.length() / 2;
		byte[] result = new byte[j];

		for (int i = 0; i < j; i++) {
			// Each pair is parsed as an unsigned value from 00 to FF and stored as a byte.
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1)
					+ hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * 将输入字符串转换成Unicode字符串，形态如\\u4e2d\\u534e
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static String strToUnicode(String str) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String s = String.format("%04x", (int) c);
			if (c > 0x80) {
				sb.append("\\u" + s);
			} else {

				sb.append("\\u" + s);
			}
		}
		return sb.toString();
	}

	/**
	 * 配合上面的方法将Unicode转成str，形态如\\u4e2d\\u534e
	 * @param xWeb
	 * @return
	 */
	public static String unicodeToString(String xWeb) {
		StringBuilder sb = new StringBuilder();
		int len = xWeb.length() / 6;
		int ii = 0;
		for (int i = 0; i < len; i++) {
			ii = i + 1;
			String hex = xWeb.substring(i * 6, ii * 6);
			String value1 = hex.substring(2, 4) + "00";
			String value2 = hex.substring(4);
			int codeInt_1 = Integer.valueOf(value1, 16)
					+ Integer.valueOf(value2, 16);
			char[] codeChar = Character.toChars(codeInt_1);
			sb.append(new String(codeChar));
		}
		return sb.toString();
	}

	/**
	 * 打印byte数组
	 * @param bs
	 * @return
	 */
	public static String getByteArrayToHexString(byte[] bs) {
		StringBuilder sBuilder = new StringBuilder();
		int length = bs.length;
		for (int i = 0; i < length; i++) {
			sBuilder.append("[");
			sBuilder.append(i);
			sBuilder.append("]=");
			// Uses the unpadded single-byte form, so {0x0A, 0xFF} gives "[0]=a [1]=ff " with a
			// trailing space.
			sBuilder.append(byteToHexStr(bs[i]));
			sBuilder.append(" ");
		}
		return sBuilder.toString();
	}
	public static byte[] intToByteArray(int a) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		// DataOutputStream writes big-endian, so 258 gives {0, 0, 1, 2}.
		dos.writeInt(a);
		byte[] result = os.toByteArray();
		dos.close();
		os.close();
		return result;
	}
	public static int ByteArrayToInt(byte[] b) throws Exception {

		ByteArrayInputStream bi = new ByteArrayInputStream(b);

		// Reads the four bytes big-endian, as intToByteArray writes them.
		return new DataInputStream(bi).readInt();

	}

	public static float byte2float(byte[] b, int index) {
	    int l;                                             
	    // Little-endian, unlike intToByteArray; each mask clears the sign-extended high bits of
	    // the byte just added, so {0x00, 0x00, 0x80, 0x3F} gives 0x3F800000, which is 1.0f. Needs
	    // index + 3 inside the array.
	    l = b[index + 0];                                  
	    l &= 0xff;                                         
	    l |= ((long) b[index + 1] << 8);                   
	    l &= 0xffff;                                       
	    l |= ((long) b[index + 2] << 16);                  
	    l &= 0xffffff;                                     
	    l |= ((long) b[index + 3] << 24);                  
	    return Float.intBitsToFloat(l);                    
	}

}
