package com.selbelor.common.utils;

import android.util.Log;

/**
 * Debug log; prints nothing unless debug is switched on.
 */
public class L {
    private static final String TAG = "log--->";
    /**
     * False until setDeBug(true), so nothing is logged by default.
     */
    private static boolean sDeBug;

    public static void setDeBug(boolean deBug) {
        sDeBug = deBug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sDeBug) {
            Log.e(tag, msg);
        }
    }
}
