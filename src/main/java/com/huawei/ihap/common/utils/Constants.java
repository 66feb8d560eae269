/*
 * Shared strings: the slash, equals sign and ampersand that CommonUtils joins with, plus two
 * exception message texts.
 */
package com.huawei.ihap.common.utils;

public class Constants {

	public final static String SPLIT_FLAG = "/";

	public final static String ASSIGNMENT_SYMBOL = "=";
	public final static String SPLIT_ADD = "&";

	public static final String ENCRYPTION_ECP = "encrypt or decrypt exception";
	public static final String PARAM_NULL_ECP = "at least of the input params is null";

}
