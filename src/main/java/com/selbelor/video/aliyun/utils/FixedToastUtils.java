package com.selbelor.video.aliyun.utils;

import android.content.Context;
import android.widget.Toast;

public class FixedToastUtils {

    /**
     * Shows a short toast and returns it, so the caller can cancel it.
     */
    public static Toast show(Context context, String text) {
        // Must run on a thread with a Looper, normally the main thread.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
