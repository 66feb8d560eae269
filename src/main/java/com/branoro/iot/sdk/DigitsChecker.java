/*
 * Tells whether a string is non-empty and made only of ASCII digits. For example, "0123" passes,
 * while "-1", "1.0" and "" fail; there is no length limit.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class DigitsChecker {

    private static final Pattern DIGINT_CHECK = Pattern.compile("\\d+");

    public static boolean isDigits(final String value) {
        return !TextUtils.isEmpty(value) && DIGINT_CHECK.matcher(value).matches();
    }
}
