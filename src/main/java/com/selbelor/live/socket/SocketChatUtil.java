/*
 * Static senders that take a room's SocketClient. sendChatMessage posts the text through
 * LiveHttpUtil.sendDanmu rather than the socket, using the client only for its room uid, and shows
 * the server's reply message as a toast. The two-argument sendUpdateVotesMessage forwards to the
 * three-argument one.
 */
package com.selbelor.live.socket;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.live.http.LiveHttpUtil;

/**
 * 发送各种socket消息
 */
public class SocketChatUtil {

    /**
     * 动画,发送礼物等
     *
     * @param socketClient
     * @param giftType     礼物类型
     * @param giftToken
     * @param liveUid
     */
    public static void sendGiftMessage(SocketClient socketClient, int giftType, String giftToken, String liveUid) {
    }

    /**
     * 直播间发言
     *
     * @param socketClient
     * @param content      发言内容
     * @param isAnchor     发言人是否是主播
     * @param userType     发言人用户等级
     * @param guardType    发言人守护等级
     */
    public static void sendChatMessage(SocketClient socketClient, String content, boolean isAnchor, int userType, int guardType) {
        // A null client or a logged-out user (null UserBean) means nothing is sent and no toast
        // appears.
        if (socketClient != null) {
            UserBean u = CommonAppConfig.getInstance().getUserBean();
            if (u != null) {
                // The room uid comes from the last SocketClient.connect(), and the message type
                // passed is "msg".
                LiveHttpUtil.sendDanmu(content, socketClient.getmLiveUid(), "", "msg", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            if (info != null && info.length > 0) {
                            }
                        }
                        // The toast shows the server's message for every reply, whether code is 0
                        // or not.
                        ToastUtil.show(msg);
                    }
                });
            }
        }
    }

    /**
     * 踢出用户
     */
    public static void sendKickMessage(SocketClient socketClient, String touid, String toname) {
    }

    /**
     * 设置禁言
     */
    public static void sendShutUpMessage(SocketClient socketClient, String touid, String toname, int type) {
    }

    /*设置和取消管理员*/
    public static void sendSetAdminMessage(SocketClient socketClient, int action, String touid, String toname) {
    }

    /**
     * 管理员强制关播
     *
     * @param socketClient
     */
    public static void superCloseRoom(SocketClient socketClient) {
    }

    /**
     * 主播 获取僵尸粉机器人
     * @param socketClient
     */
    public static void getFakeFans(SocketClient socketClient) {
    }

    /**
     * 系统消息
     *
     * @param socketClient
     * @param content
     */
    public static void sendSystemMessage(SocketClient socketClient, String content) {
    }

    /**
     * 弹幕
     */
    public static void sendDanmuMessage(final SocketClient socketClient, String danmuToken) {
    }

    public static void sendUpdateVotesMessage(SocketClient socketClient, int votes, int first) {
    }

    /**
     * Calls the three-argument form with first set to 0.
     */
    public static void sendUpdateVotesMessage(SocketClient socketClient, int votes) {
        sendUpdateVotesMessage(socketClient, votes, 0);
    }

}
