/*
 * Stand-in for the JMessage IM service, which no registry serves: it keeps whether it was
 * initialised and how often the session was logged out. The app never logs in to it (its IM
 * login state is CommonAppConfig.isLoginIM and the "jimLogin" pref), so no login is held here.
 */
package cn.jpush.im.android.api;

import android.content.Context;

public class JMessageClient {
    private static boolean sInited;
    private static int sLogoutCount;

    public static synchronized void init(Context context) {
        sInited = true;
    }

    public static synchronized void logout() {
        sLogoutCount++;
    }

    /**
     * For tests: whether init was called.
     */
    public static synchronized boolean isInited() {
        return sInited;
    }

    /**
     * For tests: how many times logout was called.
     */
    public static synchronized int getLogoutCount() {
        return sLogoutCount;
    }
}
