/*
 * Signs cloud requests and responses and encrypts or decrypts payloads, passing hashing and AES
 * work to EncryptUtils and string building to CommonUtils. A signature is the SHA-256 of the URI
 * from CommonUtils.getUri, then the parameter string or response body, then the token, joined in
 * that order. Request and response payloads use a two-step key: the salt's MD5, cut to 16
 * characters, AES-decrypts the encrypted dataKey, and the result is the key for the payload
 * itself. Push content uses the first 16 characters of the MD5 of appId followed by appSecret.
 * Each public method throws SecurityException when any checked string is empty by
 * CommonUtils.strEmtpy.
 */
package com.huawei.ihap.common.encryption;

import com.huawei.ihap.common.utils.CommonUtils;
import com.huawei.ihap.common.utils.EncryptUtils;

import java.util.Map;

public class OppSecurityUtils {
	/**
	 * Number of leading characters kept from an MD5 string to form an AES key; substring throws if
	 * that string is shorter.
	 */
	private static final int KEY_LEN = 16;

	/**************************************************************************
	 * 
	 * NAME: 业务签名
	 * 
	 * DESCRIPTION: 业务签名算法签名，根据传入的域名，url，参数列表，token生成签名字符串，签名算法使用SHA256
	 * 
	 * PARAM: host : 云端域名； path：请求path；params：请求参数；token：接口签名使用signature；
	 * 
	 * RETURNS: 接口签名字符串；
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String requestSign(String host, String path, Map<String, String> params, String token)
			throws SecurityException {
		// params is not among the checked inputs, so a null or empty map goes on to appdendParam
		// as it is.
		if (CommonUtils.strEmtpy(host) || CommonUtils.strEmtpy(path) || CommonUtils.strEmtpy(token)) {
			throw new SecurityException("at least of the input params is null");
		}

		String uri = CommonUtils.getUri(host, path);
		String appndParam = CommonUtils.appdendParam(params);

		// The server must join the same three parts in the same order; any change to the order or
		// to a separator gives a different hash.
		String signRes = uri + appndParam + token;

		return EncryptUtils.makeSha256(signRes);
	}

	/**************************************************************************
	 * 
	 * NAME: 解析签名
	 * 
	 * DESCRIPTION: 解析签名算法签名，根据传入的域名，url，返回结果列表，token生成签名字符串，签名算法使用SHA256
	 * 
	 * PARAM: host : 云端域名；path：请求path；responseJson：响应结果；token：接口签名使用signature；
	 * 
	 * RETURNS: 接口签名字符串；
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String responseSign(String host, String path, String responseJson, String token)
			throws SecurityException {
		if (CommonUtils.strEmtpy(host) || CommonUtils.strEmtpy(path) || CommonUtils.strEmtpy(responseJson)
				|| CommonUtils.strEmtpy(token)) {
			throw new SecurityException("at least of the input params is null");
		}

		String uri = CommonUtils.getUri(host, path);

		// The response body goes in unchanged between the URI and the token; only the string
		// concatenation stands in for params here.
		uri = uri + responseJson + token;

		return EncryptUtils.makeSha256(uri);
	}

	/**************************************************************************
	 * 
	 * NAME: 注册请求参数加密
	 * 
	 * DESCRIPTION: 注册请求参数加密，使用SHA256算法
	 * 
	 * PARAM: password：密码
	 * 
	 * RETURNS: 加密过的请求参数
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String registerEncrypt(String password) throws SecurityException {
		// Registration sends a single unsalted SHA-256 of the password.
		if (CommonUtils.strEmtpy(password)) {
			throw new SecurityException("at least of the input params is null");
		}

		return EncryptUtils.makeSha256(password);
	}

	/**************************************************************************
	 * 
	 * NAME: 登录请求参数加密
	 * 
	 * DESCRIPTION: 登录请求参数加密，使用SHA256算法
	 * 
	 * PARAM: password：密码，salt：盐值，account：用户名（帐号）
	 * 
	 * RETURNS: 加密过的请求参数
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String loginEncrypt(String password, String salt, String account) throws SecurityException {
		if (CommonUtils.strEmtpy(password) || CommonUtils.strEmtpy(salt) || CommonUtils.strEmtpy(account)) {
			throw new SecurityException("at least of the input params is null");
		}

		// The login value is SHA-256(salt + SHA-256(password) + account); the inner hash matches
		// what registerEncrypt produces.
		String signRes = EncryptUtils.makeSha256(password);

		// Order is salt, hashed password, account, with no separators between them.
		signRes = salt + signRes + account;

		return EncryptUtils.makeSha256(signRes);
	}

	/**************************************************************************
	 * 
	 * NAME: 请求参数加密
	 * 
	 * DESCRIPTION: 请求参数加密，使用AES算法
	 * 
	 * PARAM: request：加密请求参数，dataKey：数据加密秘钥，salt：盐值，
	 * 
	 * RETURNS: 加密过的请求参数
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String formalEncrypt(String request, String dataKey, String salt) throws SecurityException {
		if (CommonUtils.strEmtpy(request) || CommonUtils.strEmtpy(dataKey) || CommonUtils.strEmtpy(salt)) {
			throw new SecurityException("at least of the input params is null");
		}

		// Despite its name, rsaKey is the AES data key recovered by getDataKey; no RSA is used
		// here.
		String rsaKey = getDataKey(dataKey, salt);

		return EncryptUtils.aesEncrypt(request, rsaKey);
	}

	/**************************************************************************
	 * 
	 * NAME: 响应参数解密
	 * 
	 * DESCRIPTION: 响应参数解密，使用AES算法
	 * 
	 * PARAM: response：加密响应参数，dataKey：数据加密秘钥，salt：盐值，
	 * 
	 * RETURNS: 解密过的参数
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String formalDecrypt(String response, String dataKey, String salt) throws SecurityException {
		if (CommonUtils.strEmtpy(response) || CommonUtils.strEmtpy(dataKey) || CommonUtils.strEmtpy(salt)) {
			throw new SecurityException("at least of the input params is null");
		}

		// Uses the same derivation as formalEncrypt, so the same (dataKey, salt) pair gives the
		// key that reverses it.
		String rsakey = getDataKey(dataKey, salt);

		return EncryptUtils.aesDecrypt(response, rsakey);
	}

	/**************************************************************************
	 * 
	 * NAME: 推送参数解密
	 * 
	 * DESCRIPTION: 推送参数解密，使用AES算法
	 * 
	 * PARAM: content：加密请求参数，appId：应用id，appSecret：应用秘钥 ，
	 * 
	 * RETURNS: 解密过的请求参数
	 * 
	 * EXCEPTIONS: 参数异常抛出SecurityException
	 **************************************************************************/
	public static String pushDecrypt(String content, String appId, String appSecret) throws SecurityException {
		if (CommonUtils.strEmtpy(content) || CommonUtils.strEmtpy(appId) || CommonUtils.strEmtpy(appSecret)) {
			throw new SecurityException("at least of the input params is null");
		}

		// Joined with no separator, so appId "ab" with secret "c" gives the same key as "a" with
		// "bc".
		String signRes = appId + appSecret;

		signRes = EncryptUtils.makeMd5(signRes);
		// Keeps the first KEY_LEN characters of the MD5 string as the AES key.
		signRes = signRes.substring(0, KEY_LEN);
		return EncryptUtils.aesDecrypt(content, signRes);
	}

	/**
	 * Unwraps the data key in two steps: it builds a key from the salt's MD5 cut to KEY_LEN
	 * characters, then AES-decrypts encryDataKey with it. The plain data key it returns is what
	 * formalEncrypt and formalDecrypt use on the payload.
	 */
	private static String getDataKey(String encryDataKey, String salt) throws SecurityException {
		String rsaKey = EncryptUtils.makeMd5(salt);

		rsaKey = rsaKey.substring(0, KEY_LEN);

		return EncryptUtils.aesDecrypt(encryDataKey, rsaKey);
	}
}
