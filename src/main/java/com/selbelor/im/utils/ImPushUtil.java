package com.selbelor.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.utils.L;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送: starts push, and binds the logged-in user's alias.
 */
public class ImPushUtil {
    private static final String TAG = "ImPushUtil";
    private static ImPushUtil sInstance;
    /**
     * Only the application context is kept, so the static field holds no activity. Null means push
     * is off, and every method checks it.
     */
    private static Context sContext;
    // Sequence numbers tell alias requests apart.
    private static int sSequence;

    private ImPushUtil() {
    }

    public static ImPushUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImPushUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImPushUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Push starts only when the manifest names JPUSH_APPKEY; without it every later call does
     * nothing.
     */
    public void init(Context context) {
        // Without the key sContext stays null, which turns resumePush, setAlias and logout into
        // no-ops.
        if (TextUtils.isEmpty(CommonAppConfig.getInstance().getJPushAppKey())) {
            L.e(TAG, "JPUSH_APPKEY is missing, push is off");
            return;
        }
        sContext = context.getApplicationContext();
        JPushInterface.init(sContext);
    }

    public static void resumePush() {
        // Does nothing until init has succeeded.
        if (sContext != null) {
            JPushInterface.resumePush(sContext);
        }
    }

    /**
     * The alias is "user_" plus the uid, so pushes reach this user.
     */
    public static void setAlias(String alias) {
        // An empty alias is dropped, not sent.
        if (sContext != null && !TextUtils.isEmpty(alias)) {
            JPushInterface.setAlias(sContext, ++sSequence, alias);
        }
    }

    /**
     * On logout the alias is removed and push stopped, so the next user gets none of these
     * pushes; login resumes push and sets the new alias.
     */
    public void logout() {
        if (sContext != null) {
            // This shares the counter with setAlias, so the delete request gets its own number.
            JPushInterface.deleteAlias(sContext, ++sSequence);
            JPushInterface.stopPush(sContext);
        }
    }
}
