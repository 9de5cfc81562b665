package com.selbelor.live.bean;

/**
 * A user_in frame: the user for the audience and the chat line "进入了直播间".
 */
public class LiveEnterRoomBean {
    private LiveUserGiftBean mUserBean;
    private LiveChatBean mLiveChatBean;

    /**
     * The chat line is what the audience room appends to its list.
     */
    public LiveEnterRoomBean(LiveUserGiftBean userBean, LiveChatBean liveChatBean) {
        mUserBean = userBean;
        mLiveChatBean = liveChatBean;
    }

    public LiveChatBean getLiveChatBean() {
        return mLiveChatBean;
    }
}
