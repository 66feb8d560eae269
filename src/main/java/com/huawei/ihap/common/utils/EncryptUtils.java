/*
 * Each method turns its failures into SecurityException carrying the shared message and the cause.
 * Result bytes are turned into hex through ByteUtils, and aesDecrypt turns the hex back into bytes
 * before the cipher sees them.
 */
package com.huawei.ihap.common.utils;


import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Hashes texts with MD5 or SHA-256 and encrypts and decrypts texts with AES
 * in ECB mode with PKCS5 padding. Results and cipher texts are hex strings.
 */
public class EncryptUtils {
	/**
	 * Charset for the input text and for the decrypted plain text.
	 */
	private final static String BYTE_FORMAT = "utf-8";

	private final static String MD5 = "MD5";

	private final static String SHA256 = "SHA-256";

	private final static String AES = "AES";

	private final static String AES_PAD = "AES/ECB/PKCS5Padding";



	public static String makeMd5(String rawStr)
			throws SecurityException {
		byte[] bytes = null;
		try {
			// A null rawStr throws NullPointerException here, and the catch below wraps that as
			// SecurityException too.
			bytes = rawStr.getBytes(BYTE_FORMAT);

			MessageDigest messageDigest = MessageDigest.getInstance(MD5);
			messageDigest.update(bytes);
			return ByteUtils.parseByte2HexStr(messageDigest.digest());

		} catch (Exception e) { // NOPMD
			throw new SecurityException(Constants.ENCRYPTION_ECP, e);
		}

	}

	public static String makeSha256(String rawStr)
			throws SecurityException {
		MessageDigest messageDigest = null;

		// Only NoSuchAlgorithmException and UnsupportedEncodingException are wrapped in this
		// method, so a null rawStr surfaces as NullPointerException.
		try {
			messageDigest = MessageDigest.getInstance(SHA256);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException(Constants.ENCRYPTION_ECP, e);
		}

		if (null != messageDigest) {
			try {
				byte[] bytes = rawStr.getBytes(BYTE_FORMAT);
				messageDigest.update(bytes);
				return ByteUtils.parseByte2HexStr(messageDigest.digest());
			} catch (UnsupportedEncodingException e) {
				throw new SecurityException(Constants.ENCRYPTION_ECP, e);
			}
		}
		return null;

	}



	public static String aesEncrypt(String rawStr,
			String key) throws SecurityException {
		SecretKeySpec skeySpec = null;
		Cipher cipher = null;
		byte[] encryptedBytes = null;
		try {
			// The key bytes use the platform default charset and must number 16, 24 or 32 for AES;
			// otherwise init throws, and the catch below wraps that.
			skeySpec = new SecretKeySpec(key.getBytes(), AES);
			cipher = Cipher.getInstance(AES_PAD);
			byte[] bytes = rawStr.getBytes(BYTE_FORMAT);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			// PKCS5 padding fills out the last 16-byte block, so a 5-byte text gives 16 cipher
			// bytes, which is 32 hex characters.
			encryptedBytes = cipher.doFinal(bytes);

			return ByteUtils.parseByte2HexStr(encryptedBytes);
		} catch (Exception e) { // NOPMD
			throw new SecurityException(Constants.ENCRYPTION_ECP, e);
		}

	}

	public static String aesDecrypt(String cypherText,
			String key) throws SecurityException {
		SecretKeySpec skeySpec = null;
		Cipher cipher = null;

		byte[] encryptedBytes = null;
		try {
			skeySpec = new SecretKeySpec(key.getBytes(), AES);
			cipher = Cipher.getInstance(AES_PAD);

			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// Bad hex, a wrong key size or broken padding all fail inside this try and come out as
			// SecurityException.
			encryptedBytes = cipher
					.doFinal(ByteUtils.parseHexStr2Byte(cypherText));

			return new String(encryptedBytes, BYTE_FORMAT);
		} catch (Exception e) { // NOPMD
			throw new SecurityException(Constants.ENCRYPTION_ECP, e);
		}

	}

}
