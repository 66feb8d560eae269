package com.branoro.air.ui.tools.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops typed or pasted text that holds an emoji (a symbol character, or a joiner or variation
 * selector of one).
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Steps by code point so that surrogate pairs, where most emoji lie, are tested whole.
        String text = source.subSequence(start, end).toString();
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            if (Character.getType(codePoint) == Character.OTHER_SYMBOL || codePoint == 0x200D
                    || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)) {
                // As InputFilter defines: "" drops the whole insert, and null accepts it
                // unchanged.
                return "";
            }
            i += Character.charCount(codePoint);
        }
        return null;
    }
}
