package com.branoro.util;

import android.content.Context;
import android.util.Log;

import com.branoro.api.shareperference.MideaSharePerference;

/**
 * Log helper. Errors are always logged; debug and info lines only while the log switch is on,
 * which the cloud sets through the stored "logCloudSwitch" and init reads again.
 */
public class L {

	/**
	 * On until init reads the stored switch; with no context, init leaves it unchanged.
	 */
	private static boolean logOn = true;

	/**
	 * Reads the log switch again: on while "logCloudSwitch" is stored as "true".
	 */
	public static void init() {
		Context context = ContextUtil.getApplicationContext();
		if (context != null) {
			// Any stored value other than "true", none included, turns debug and info logging off.
			logOn = "true".equals(MideaSharePerference.getInstance(context).get("logCloudSwitch"));
		}
	}

	public static void i(String tag, String msg) {
		if (logOn) {
			// valueOf turns a null message into "null", so Log never gets null.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (logOn) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
