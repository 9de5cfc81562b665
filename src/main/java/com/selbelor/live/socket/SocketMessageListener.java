package com.selbelor.live.socket;

import com.selbelor.common.bean.UserBean;
import com.selbelor.live.bean.LiveChatBean;
import com.selbelor.live.bean.LiveDanMuBean;
import com.selbelor.live.bean.LiveEnterRoomBean;
import com.selbelor.live.bean.LiveReceiveGiftBean;
import com.selbelor.live.bean.LiveUserGiftBean;

import java.util.List;

/**
 * What SocketClient reports from the live-room socket. onConnect comes on the socket's thread;
 * the rest of the frames come on the main thread.
 */
public interface SocketMessageListener {

    /**
     * This one arrives on the socket's thread, so any view work done here has to be handed to the
     * main thread.
     */
    void onConnect(boolean successConn);

    /**
     * The remaining callbacks arrive on the main thread and may touch views directly.
     */
    void onDisConnect();

    void onChat(LiveChatBean bean);

    void onKick(String touid);

    void onShutUp(String touid, String content);

    void onSetAdmin(String toUid, int isAdmin);

    void onEnterRoom(LiveEnterRoomBean bean);

    void onLeaveRoom(UserBean bean);

    void onUpdateAudienceNum(String num);

    void onSendGift(LiveReceiveGiftBean bean);

    void onUpdateGiftNum(String votes);

    void onSendDanMu(LiveDanMuBean bean);

    void onUpdateVotes(String uid, String addVotes, int first);

    void onSuperCloseLive();

    void onLiveEnd();

    void addFakeFans(List<LiveUserGiftBean> list);

    void onLight();
}
