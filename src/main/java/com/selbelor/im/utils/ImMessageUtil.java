package com.selbelor.im.utils;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.CommonAppContext;
import com.selbelor.common.utils.SpUtil;

import cn.jpush.im.android.api.JMessageClient;

/**
 * 极光IM: the IM client; whether it is logged in is kept in CommonAppConfig and the "jimLogin"
 * pref.
 */
public class ImMessageUtil {
    private static final String KEY_LOGIN = "jimLogin";
    private static ImMessageUtil sInstance;

    private ImMessageUtil() {
    }

    public static ImMessageUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImMessageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImMessageUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the client and restores the IM login state saved by the last run.
     */
    public void init() {
        // Must run before any other JMessageClient call.
        JMessageClient.init(CommonAppContext.sInstance);
        // A missing "jimLogin" reads as false, so a first run or a run after logout starts logged
        // out.
        CommonAppConfig.getInstance().setLoginIM(SpUtil.getInstance().getBooleanValue(KEY_LOGIN));
    }

    /**
     * Ends the IM session and clears its login state, in memory and in the prefs.
     */
    public void logoutImClient() {
        JMessageClient.logout();
        CommonAppConfig.getInstance().setLoginIM(false);
        // The key is removed rather than set to false; a read gives false either way.
        SpUtil.getInstance().removeValue(KEY_LOGIN);
    }
}
