package com.branoro.util;

import android.content.Context;

import com.branoro.ai.aircondition.activities.MyApplication;

/**
 * The application context, for helpers that have no Context of their own.
 */
public class ContextUtil {

	public static Context getApplicationContext() {
		MyApplication application = MyApplication.getInstance();
		// Null before the application instance exists; callers must check.
		return application == null ? null : application.getApplicationContext();
	}
}
