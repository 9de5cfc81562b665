package com.selbelor.common.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {

    /**
     * Counts of 10000 and more are shown in units of 万 with one decimal, rounded down and the
     * trailing ".0" dropped, e.g. 9999 gives "9999", 12345 gives "1.2w", 20000 gives "2w".
     */
    public static String toWan3(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        DecimalFormat format = new DecimalFormat("#.#");
        // DOWN keeps 19999 at "1.9w" rather than rounding it up to "2w".
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(num / 10000d) + "w";
    }

    /**
     * Same as toWan3(long) for a numeric string; a null or non-numeric string counts as 0.
     */
    public static String toWan3(String num) {
        long value = 0;
        try {
            // trim lets " 123 " parse. Null, text and values beyond the long range all fall back
            // to 0, giving "0".
            value = Long.parseLong(num.trim());
        } catch (Exception e) {
        }
        return toWan3(value);
    }
}
