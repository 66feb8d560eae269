package com.branoro.ai.aircondition.activities.group;

import java.math.BigDecimal;

public class ValueHelper {

    /**
     * The whole part of a number given as text: "79" and "79.0" both give 79.
     */
    public static int parseInt(String value) {
        // intValue cuts toward zero: "-1.5" gives -1. Non-numbers throw NumberFormatException.
        return new BigDecimal(value.trim()).intValue();
    }
}
