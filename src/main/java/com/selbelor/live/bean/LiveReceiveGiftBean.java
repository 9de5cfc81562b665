/*
 * Carries one received gift: the sender's fields, the gift's fields, its count and a prepared chat
 * line. Getters exist only for the nickname, gift name, count and chat line.
 */
package com.selbelor.live.bean;

/**
 * A gift frame: who sent which gift, how many, and its chat line.
 */
public class LiveReceiveGiftBean {
    private String uid;
    private String avatar;
    private String userNiceName;
    private String level;
    private String giftId;
    private String giftName;
    private String giftIcon;
    private String gifUrl;
    /**
     * The count is kept as an int and is read through getGiftCount.
     */
    private int giftCount;
    private int giftType;
    private int gif;
    /**
     * This must be set before the bean reaches LiveAudienceActivity.onSendGift. That method adds
     * it to the chat, and the adapter reads its type when binding.
     */
    private LiveChatBean liveChatBean;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserNiceName() {
        return userNiceName;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGif(int gif) {
        this.gif = gif;
    }

    public LiveChatBean getLiveChatBean() {
        return liveChatBean;
    }

    public void setLiveChatBean(LiveChatBean liveChatBean) {
        this.liveChatBean = liveChatBean;
    }
}
