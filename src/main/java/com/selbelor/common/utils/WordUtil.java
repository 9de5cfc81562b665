/*
 * Looks up string resources through the app Resources captured once at class load.
 */
package com.selbelor.common.utils;

import android.content.res.Resources;

import com.selbelor.common.CommonAppContext;

public class WordUtil {

    /**
     * Read during class initialisation, so CommonAppContext.sInstance must be set before first
     * use.
     */
    private static Resources sResources = CommonAppContext.sInstance.getResources();

    public static String getString(int strId) {
        return sResources.getString(strId);
    }




}
