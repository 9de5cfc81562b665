/*
 * One room audience member with id, nickname, avatar, level and vip, all strings. The class has
 * setters only, and LiveEnterRoomBean keeps one alongside its chat line.
 */
package com.selbelor.live.bean;

/**
 * 直播间观众 (the user_in frame's user, also parsed from lists)
 */
public class LiveUserGiftBean {
    private String id;
    private String userNiceName;
    private String avatar;
    private String level;
    private String vip;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
