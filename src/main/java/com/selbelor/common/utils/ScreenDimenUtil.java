/*
 * Gives the screen width and the status bar height in pixels through a lazily created singleton
 * that holds the application's resources. CommonAppContext.sInstance must therefore be set before
 * the first getInstance call.
 */
package com.selbelor.common.utils;

import android.content.res.Resources;

import com.selbelor.common.CommonAppContext;

/**
 * 屏幕宽高与状态栏高度，read from the application's resources
 */
public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;

    private Resources mResources;

    private ScreenDimenUtil() {
        mResources = CommonAppContext.sInstance.getResources();
    }

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            synchronized (ScreenDimenUtil.class) {
                if (sInstance == null) {
                    sInstance = new ScreenDimenUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 屏幕宽度（px），read each call so it follows rotation
     */
    public int getScreenWdith() {
        return mResources.getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度（px）；0 when the system does not define it
     */
    public int getStatusBarHeight() {
        // Looks the dimen up by name among the system's own resources; getIdentifier returns 0
        // when the name is not found.
        int resId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? mResources.getDimensionPixelSize(resId) : 0;
    }
}
