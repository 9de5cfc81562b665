/*
 * Holds one danmu's sender uid, avatar, nickname and level plus its text; the class has setters
 * only, and LiveAudienceActivity's onSendDanMu ignores it.
 */
package com.selbelor.live.bean;

/**
 * 弹幕 (a msg_screen frame)
 */
public class LiveDanMuBean {
    private String uid;
    private String avatar;
    private String userNiceName;
    private String level;
    private String content;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
