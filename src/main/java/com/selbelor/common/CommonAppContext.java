package com.selbelor.common;

import android.app.Application;

/**
 * Base application: sets the static instance first, so CommonAppConfig, WordUtil and DpUtil can
 * read it when they load.
 */
public class CommonAppContext extends Application {
    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate(), so code run from within it already sees the instance.
        sInstance = this;
        super.onCreate();
    }
}
