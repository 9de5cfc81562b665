/*
 * Stand-in for the MobSDK entry of the ShareSDK share service, which no registry serves:
 * init keeps the application context, nothing more.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
