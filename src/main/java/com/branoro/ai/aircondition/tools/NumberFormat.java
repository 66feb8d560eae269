package com.branoro.ai.aircondition.tools;

import java.math.BigDecimal;

public class NumberFormat {

    /**
     * The value with the given number of decimals, rounded half up: format(23.45f, 1) gives "23.5".
     */
    public static String format(float value, int decimals) {
        // Going through Float.toString rounds the digits shown, not the float's exact binary
        // value.
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
