package com.branoro.util;

import java.util.Locale;

/**
 * The language the cloud services answer in: the phone's language code ("en", "ja", ...).
 */
public class LanguageUtils {

	/**
	 * Only the language part of the default locale, so "en_US" gives "en".
	 */
	public static String getACServerLan() {
		return Locale.getDefault().getLanguage();
	}
}
