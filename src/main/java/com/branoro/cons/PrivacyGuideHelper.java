package com.branoro.cons;

import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;

/**
 * Whether the privacy screens and queries are left out: they are when the app's privacy (GDPR)
 * feature is switched off.
 */
public class PrivacyGuideHelper {

	/**
	 * Reads a boolean resource, so the application context must be set before this is called.
	 */
	public static boolean needHidePrivacyFeature() {
		return !ContextUtil.getApplicationContext().getResources().getBoolean(R.bool.isGdprEnable);
	}
}
