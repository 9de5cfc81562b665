/*
 * Application entry point. After the base class setup, it stores itself in a static instance and
 * turns debug logging off. It then initialises the Mob SDK, the push and instant-messaging
 * helpers, and the ARouter router.
 */
package com.selbelor.phonelive;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbelor.common.CommonAppContext;
import com.selbelor.common.utils.L;
import com.selbelor.im.utils.ImMessageUtil;
import com.selbelor.im.utils.ImPushUtil;
import com.mob.MobSDK;

/**
 * app入口
 *
 */

public class AppContext extends CommonAppContext {
    public static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK and helper initialisers run.
        sInstance = this;
        L.setDeBug(false);
        MobSDK.init(this);
        ImPushUtil.getInstance().init(this);
        ImMessageUtil.getInstance().init();
        ARouter.init(this);
    }
}
