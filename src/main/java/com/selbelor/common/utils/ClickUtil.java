/*
 * Debounces clicks across the whole process through one shared static timestamp.
 */
package com.selbelor.common.utils;

public class ClickUtil {

    private static long sLastClickTime;

    public static boolean canClick() {
       boolean accepted;
        long curTime = System.currentTimeMillis();
        if (curTime - sLastClickTime < 500) {
            accepted = false;
        }
        else{
            // Only accepted clicks restart the 500 ms window, so rejected taps don't extend it.
            sLastClickTime = curTime;
            accepted = true;
        }
        return accepted;
    }
}
