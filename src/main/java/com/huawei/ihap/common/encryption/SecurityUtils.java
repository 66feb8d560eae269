/*
 * Self-contained JCE crypto helper. It does AES/ECB/PKCS5Padding with a key built from the
 * caller's key: the MD5 digest as lowercase hex, cut to 16 characters. Ciphertext travels as
 * lowercase hex. Request signing sorts the parameters, joins them as k=v&k=v, puts the host/path
 * context in front and the sign key after, then SHA-256 hex-encodes the result. Response signing
 * does the same with the raw body in place of the parameters. Empty or null required inputs return
 * "" rather than throwing, and checked JCE exceptions are wrapped in SecurityException.
 */
package com.huawei.ihap.common.encryption;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
	private static final String KEY_ALGORITHM = "AES";
	/**
	 * ECB with PKCS5 padding is deterministic, and output is a whole number of 16-byte blocks:
	 * 5-byte "hello" becomes one block, or 32 hex chars, while exactly 16 bytes gains a full
	 * padding block and becomes 64 hex chars.
	 */
	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	private static final String ENCODE = "UTF-8";
	private static final String GENERATE_LINK_CONNECTOR_EQUAL = "=";
	private static final String GENERATE_LINK_CONNECTOR = "&";
	private static final String SPLIT_FLAG = "/";
	private static final String ENCRIPTION_SHA256 = "SHA-256";
	private static final String ENCRIPTION_MD5 = "MD5";
	private static final String ALGORITHM = ENCRIPTION_SHA256;
	/**
	 * Only the starting capacity of the hex builder; the builder grows, so a SHA-256 digest still
	 * yields all 64 hex chars.
	 */
	private static int DELFULT_LENGTH = 20;

	/**
	 * 
	 * NAME: Encrypt
	 * 
	 * DESCRIPTION: 使用指定key加密指定数据，加密模式为AES/ECB/PKCS5Padding
	 * 
	 * PARAM: src 待加密数据， key 加密key
	 * 
	 * RETURNS: 加密后的字符串结果
	 * 
	 * EXCEPTIONS: NoSuchAlgorithmException: 加密算法不存在 NoSuchPaddingException:
	 * AES填充方式不支持 UnsupportedEncodingException: 编码解码异常 InvalidKeyException:
	 * AES密钥错误。如果密钥长度不对 IllegalBlockSizeException: 非法的block size
	 * BadPaddingException: 错误的填充异常
	 */

	public static String encrypt(final String src, final String key) throws SecurityException {
		// Returns "" before any cipher work, so an empty result from here means a missing src or
		// key.
		if (!strNotEmtpy(src) || !strNotEmtpy(key)) {
			return "";
		}

		// 密钥做MD5摘要，保证密钥长度为16字节
		String realKey = key;
		// The MD5 digest is 16 bytes, or 32 hex chars; getDateKey keeps the first 16 chars, whose
		// ASCII bytes form the 16-byte AES-128 key.
		realKey = getDateKey(realKey, ENCRIPTION_MD5);
		SecretKey secretKey = new SecretKeySpec(realKey.getBytes(), KEY_ALGORITHM);

		String result;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			// Plaintext is encoded as UTF-8 here and decoded as UTF-8 in decrypt, so non-ASCII
			// text survives the round trip.
			byte[] bytes = src.getBytes(ENCODE);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			result = parseByte2HexStr(cipher.doFinal(bytes));
		} catch (NoSuchAlgorithmException e) {
			// Each checked JCE failure gets the same message; the wrapped cause tells them apart.
			throw new SecurityException("Algorithm Exception!", e);
		} catch (NoSuchPaddingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (UnsupportedEncodingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (InvalidKeyException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (BadPaddingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		}

		return result;
	}

	/**
	 * 
	 * NAME: decrypt
	 * 
	 * DESCRIPTION: 使用指定key解密指定数据，加密模式为AES/ECB/PKCS5Padding
	 * 
	 * PARAM: src 待解密数据， key 加密key
	 * 
	 * RETURNS: 解密后的字符串结果
	 * 
	 * EXCEPTIONS: NoSuchAlgorithmException: 加密算法不存在 NoSuchPaddingException:
	 * AES填充方式不支持 UnsupportedEncodingException: 编码解码异常 InvalidKeyException:
	 * AES密钥错误。如果密钥长度不对 IllegalBlockSizeException: 非法的block size
	 * BadPaddingException: 错误的填充异常
	 */

	public static String decrypt(final String src, final String key) throws SecurityException {
		if (!strNotEmtpy(src) || !strNotEmtpy(key)) {
			return "";
		}

		// 密钥做MD5摘要，保证密钥长度为16字节
		String realKey = key;
		realKey = getDateKey(realKey, ENCRIPTION_MD5);

		// Expects an even-length hex string: an odd final char is dropped, and a non-hex char
		// throws NumberFormatException, which none of the catches below handle.
		byte[] byteMi = parseHexStr2Byte(src);

		String result;
		SecretKey secretKey = new SecretKeySpec(realKey.getBytes(), KEY_ALGORITHM);
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// A BadPaddingException here most often means a wrong key or altered ciphertext.
			byte decryptedData[] = cipher.doFinal(byteMi);
			result = new String(decryptedData, ENCODE);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (NoSuchPaddingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (InvalidKeyException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (BadPaddingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (UnsupportedEncodingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		}

		return result;
	}

	/**
	 * 
	 * NAME: requestSign
	 * 
	 * DESCRIPTION:请求报文签名
	 * 
	 * PARAM: host 请求的服务器ip或者域名，path 请求上下文,param 请求参数名称和值,signKey 签名key
	 * 
	 * RETURNS: 签名字符串sign
	 * 
	 * 
	 * EXCEPTIONS: SecurityException：算法异常
	 */
	public static String requestSign(final String host, final String path, final Map<String, String> param,
			final String signKey) throws SecurityException {
		// param is not checked; a null map makes the TreeMap constructor below throw
		// NullPointerException.
		if (!strNotEmtpy(host) || !strNotEmtpy(path) || !strNotEmtpy(signKey)) {
			return "";
		}
		// Sorting keys in natural String order makes the signature independent of the caller's map
		// order: {b=2, a=1} always gives "a=1&b=2".
		TreeMap<String, String> paramTreeMap = new TreeMap<String, String>(param);
		String paramStr = mapToString(paramTreeMap);
		String context = getContext(host, path);
		// Example: host "srv/api", path "login", params {a=1}, key "k" give "/api/login" + "a=1" +
		// "k" = "/api/logina=1k", with no separators between the parts.
		StringBuffer stringBuffer = new StringBuffer(context).append(paramStr).append(signKey);
		return encryptSign(stringBuffer.toString(), ENCRIPTION_SHA256);
	}

	/**
	 * 
	 * NAME: responseSign
	 * 
	 * DESCRIPTION:响应报文签名
	 * 
	 * PARAM: host 请求的服务器ip和端口，path 请求上下文,body 响应报文,signkey 签名key
	 * 
	 * RETURNS: 签名字符串sign
	 * 
	 * 
	 * EXCEPTIONS: SecurityException：算法异常
	 */
	public static String responseSign(final String host, final String path, final String body, final String signkey)
			throws SecurityException {
		// body is not checked; a null body is appended as the text "null".
		if (!strNotEmtpy(host) || !strNotEmtpy(path) || !strNotEmtpy(signkey)) {
			return "";
		}

		try {
			String context = getContext(host, path);
			StringBuffer stringBuffer = new StringBuffer(context).append(body).append(signkey);
			MessageDigest mda = MessageDigest.getInstance(ENCRIPTION_SHA256);
			String signkeytemp = stringBuffer.toString();
			if (null == mda) {
				return "";
			}
			// Uses the platform default charset here, whereas encryptSign encodes as UTF-8.
			mda.update(signkeytemp.getBytes());
			byte[] b = mda.digest();
			signkeytemp = parseByte2HexStr(b);
			return signkeytemp;
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("Algorithm Exception!", e);
		}
	}

	/**
	 * 
	 * NAME: getDateKey
	 * 
	 * DESCRIPTION:通过密码使用特定hash过程来生成用于对称加密算法的密钥
	 * 
	 * PARAM: password 密码，hashName hash算法
	 * 
	 * RETURNS: 密钥
	 * 
	 * 
	 * EXCEPTIONS: SecurityException：生成密钥异常
	 */
	private static String getDateKey(final String password, final String hashName) throws SecurityException {
		try {
			// A null password throws NullPointerException here; the catch-all below wraps it, like
			// every other failure, in SecurityException.
			byte[] message = password.getBytes(ENCODE);

			MessageDigest md = MessageDigest.getInstance(hashName);
			md.update(message);
			String s = parseByte2HexStr(md.digest());
			// Keeps 16 hex chars for any digest: 32 for MD5 or 64 for SHA-256 both come down to
			// 16.
			if (null != s && s.length() > 16) {
				s = s.substring(0, 16);
			}
			return s;
		} catch (Exception e) {
			throw new SecurityException("Get date key error!", e);
		}

	}

	/**
	 * 
	 * NAME: encryptSign
	 * 
	 * DESCRIPTION:签名计算
	 * 
	 * PARAM: message 明文， algorithm 算法
	 * 
	 * RETURNS: 签名结果
	 * 
	 * 
	 * EXCEPTIONS: UnsupportedEncodingException：不支持的编码异常，
	 * NoSuchAlgorithmException：算法非法异常
	 */
	private static String encryptSign(final String message, final String algorithm) throws SecurityException {
		try {
			// Hashes the UTF-8 bytes, so non-ASCII parameters hash the same on every platform.
			byte[] str = message.getBytes(ENCODE);
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(str);
			return parseByte2HexStr(messageDigest.digest());
		} catch (UnsupportedEncodingException e) {
			throw new SecurityException("Algorithm Exception!", e);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("Algorithm Exception!", e);
		}
	}

	/**
	 * 
	 * NAME: getContext
	 * 
	 * DESCRIPTION:获取签名需要的上下文
	 * 
	 * PARAM: host 请求的服务器ip和端口， path 请求路径
	 * 
	 * RETURNS: 待签名的实例
	 * 
	 * 
	 * EXCEPTIONS:
	 */
	private static String getContext(final String host, final String path) {
		String context = host;
		int index = host.lastIndexOf(SPLIT_FLAG);
		if (-1 != index) {
			context = host.substring(index, host.length());
		}
		// Adds a '/' only when path lacks one, so "login" and "/login" give the same context.
		return path.startsWith(SPLIT_FLAG) ? (context + path) : (context + SPLIT_FLAG + path);
	}

	/**
	 * 
	 * NAME: mapToString
	 * 
	 * DESCRIPTION:将Map转化成指定格式的字符串
	 * 
	 * PARAM: map 对象
	 * 
	 * RETURNS: 字符串
	 * 
	 * 
	 * EXCEPTIONS:
	 */

	private static String mapToString(Map<String, String> map) {
		// Joins entries as key=value with '&' in iteration order and no URL-encoding; a null value
		// appears as "null", and an empty map gives "".
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			// The separator goes only before the second and later entries, so there is no leading
			// or trailing '&'.
			if (sb.length() > 0) {
				sb.append(GENERATE_LINK_CONNECTOR);
			}
			Object key = entry.getKey();
			sb.append(key).append(GENERATE_LINK_CONNECTOR_EQUAL);

			sb.append(entry.getValue());

		}
		return sb.toString();
	}

	/**
	 * 
	 * NAME: parseByte2HexStr
	 * 
	 * DESCRIPTION:将字节转化成16进制的字符串表示
	 * 
	 * PARAM: buf 字节
	 * 
	 * RETURNS: 16进制的字符串表示
	 * 
	 * 
	 * EXCEPTIONS:
	 */
	private static String parseByte2HexStr(byte buf[]) {
		StringBuilder sb = new StringBuilder(DELFULT_LENGTH);
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF stops sign extension: byte -1 would otherwise print as "ffffffff",
			// not "ff".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			// Pads single digits, so byte 0x0a becomes "0a" and every byte takes exactly two
			// chars.
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// Locale.US keeps the lowercasing free of the default locale's case rules.
			sb.append(hex.toLowerCase(Locale.US));
		}
		return sb.toString();
	}

	/**
	 * 
	 * NAME: parseHexStr2Byte
	 * 
	 * DESCRIPTION:将16进制的字符串表示转化成字节数组
	 * 
	 * PARAM: 16进制的字符串表示
	 * 
	 * RETURNS: 字节数组
	 * 
	 * 
	 * EXCEPTIONS:越界异常
	 */
	private static byte[] parseHexStr2Byte(String hexStr) {
		// decrypt rejects empty src before calling this, so the null return is not reached from
		// there.
		if (hexStr.length() < 1) {
			return null;
		}
		// Length is halved with integer division, so "abc" yields one byte, 0xab.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			// high * 16 + low is 0 to 255; the byte cast wraps values above 127, so "ff" gives
			// 255, stored as -1.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	/**
	 * 
	 * NAME: strNotEmtpy
	 * 
	 * DESCRIPTION:是否空字符串
	 * 
	 * PARAM: input 字符串
	 * 
	 * RETURNS: true:不是空字符串 false 是空字符串
	 * 
	 * 
	 * EXCEPTIONS:
	 */
	private static boolean strNotEmtpy(String input) {
		// Only null and "" count as empty; a string of spaces counts as present.
		return (null != input && !"".equals(input));
	}
}
