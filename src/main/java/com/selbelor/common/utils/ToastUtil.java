/*
 * Shows short toasts from a string resource or from text, using the application context in
 * CommonAppContext so callers need no Context.
 */
package com.selbelor.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selbelor.common.CommonAppContext;

public class ToastUtil {

    public static void show(int res) {
        // The resource id is turned into text by WordUtil.getString, and then the empty check in
        // showToast applies.
        show(WordUtil.getString(res));
    }

    public static void show(String s) {
        showToast(CommonAppContext.sInstance, s);
    }

    /**
     * An empty text shows nothing.
     */
    public static void showToast(Context context, String s) {
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }
}
