/*
 * Stand-in for the JPush push service, which no registry serves: it keeps whether it was
 * initialised, whether push is stopped, and the alias; calls before init are ignored, as the
 * real service ignores them.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean sInited;
    private static boolean sStopped;
    private static String sAlias;

    public static synchronized void init(Context context) {
        sInited = true;
    }

    public static synchronized void resumePush(Context context) {
        if (sInited) {
            sStopped = false;
        }
    }

    public static synchronized void stopPush(Context context) {
        if (sInited) {
            sStopped = true;
        }
    }

    public static synchronized boolean isPushStopped(Context context) {
        return !sInited || sStopped;
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        if (sInited) {
            sAlias = alias;
        }
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        if (sInited) {
            sAlias = null;
        }
    }

    /**
     * For tests: the alias set last, null when none is set.
     */
    public static synchronized String getCurrentAlias() {
        return sAlias;
    }
}
