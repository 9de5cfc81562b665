/*
 * Wraps ARouter navigation to screens held in other modules, keeping their route paths as
 * constants. Each forward method gets the ARouter singleton, builds a route from one path,
 * attaches extras under fixed string keys, sets flags where needed and navigates. The receiving
 * screen has to read exactly these keys, and they differ per target even for the same value.
 */
package com.selbelor.common.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouteUtil {
    /**
     * Each path must equal the route registered by its target activity; the first segment is the
     * ARouter group.
     */
    public static final String PATH_LAUNCHER = "/app/LauncherActivity";
    public static final String PATH_LOGIN_INVALID = "/main/LoginInvalidActivity";
    public static final String PATH_COIN = "/main/MyCoinActivity";
    public static final String PATH_WEB_VIEW = "/common/WebViewActivity";
    public static final String PATH_USER_HOME = "/main/UserHomeActivity";
    public static final String PATH_ONLY_PLAY_VIDEO = "/live/VideoOnlyPlayActivity";
    public static final String PATH_MODIFY_ROOM_INFO = "/main/ModifyRoomInfoActivity";
    public static final String PATH_GIFT_RANK_LIST = "/main/LiveGiftContributeActivity";


    public static void forwardWebView(String title, String url) {
        // NEW_TASK is needed because navigation here runs without an activity context, so the
        // start may come from a non-activity context.
        ARouter.getInstance().build(PATH_WEB_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("url", url)
                .withString("title", title)
                .navigation();
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task, leaving the launcher as the only
     * activity on the back stack.
     */
    public static void forwardLauncher(Context context) {
        ARouter.getInstance()
                .build(PATH_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    public static void forwardLoginInvalid(String content) {
        ARouter.getInstance()
                .build(PATH_LOGIN_INVALID)
                .withString("tip", content)
                .navigation();
    }


    /**
     * Every profile field goes as its own extra; keys mix snake case (is_attention, chat_able,
     * user_no) with camel case, and sex goes as an int, fans and follows as longs.
     */
    public static void forwardUserHome(Context context, String toUid, String user_no, String avatar, String nicename, int sex, String anchorLevel, String userLevel,
                                       long fans, long follows, String sign, boolean isAttention, String chat_able, boolean chatting) {
        ARouter.getInstance().build(PATH_USER_HOME)
                .withString("toUid", toUid)
                .withString("avatar", avatar)
                .withString("nicename", nicename)
                .withInt("sex", sex)
                .withString("anchorLevel", anchorLevel)
                .withString("userLevel", userLevel)
                .withLong("fans", fans)
                .withLong("follows", follows)
                .withString("sign", sign)
                .withBoolean("is_attention", isAttention)
                .withString("chat_able", chat_able)
                .withBoolean("chatting", chatting)
                .withString("user_no", user_no)
                .navigation();
    }

    public static void forwardMyCoin(Context context) {
        ARouter.getInstance().build(PATH_COIN).navigation();
    }

    public static void forwardOnlyVideoPlay(String url) {
        ARouter.getInstance()
                .build(PATH_ONLY_PLAY_VIDEO)
                .withString("url", url)
                .navigation();
    }

    /**
     * The room uid is sent under the key liveUid here.
     */
    public static void forwardModifyLiveRoomInfo(String roomUid) {
        ARouter.getInstance()
                .build(PATH_MODIFY_ROOM_INFO)
                .withString("liveUid", roomUid)
                .navigation();
    }

    /**
     * The same kind of room uid is sent under the key id here, not liveUid.
     */
    public static void forwardGiftRankList(String roomUid) {
        ARouter.getInstance()
                .build(PATH_GIFT_RANK_LIST)
                .withString("id", roomUid)
                .navigation();
    }
}
