/*
 * Converts dp to pixels with the display density cached at class load, so
 * CommonAppContext.sInstance must be set first.
 */
package com.selbelor.common.utils;

import com.selbelor.common.CommonAppContext;

public class DpUtil {

    private static float scale = CommonAppContext.sInstance.getResources().getDisplayMetrics().density;

    public static int dp2px(int dpVal) {
        // Adding 0.5 rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, truncated to
        // 28.
        return (int) (scale * dpVal + 0.5f);
    }
}
