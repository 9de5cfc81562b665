package com.selbelor.video.aliyun.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * The whole display's width in pixels, system bars included.
     */
    public static int getRealWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /**
     * The whole display's height in pixels, system bars included.
     */
    public static int getRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /**
     * Each call asks the display again. The sizes follow the current rotation, so width and height
     * swap when the screen turns.
     */
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
