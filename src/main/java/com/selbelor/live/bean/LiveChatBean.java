/*
 * One chat line in a live room. type decides how LiveAudienceActivity's ChatAdapter renders the
 * line. Only the nickname, content and type have getters, so the other fields are written but not
 * read through this class.
 */
package com.selbelor.live.bean;

/**
 * 直播间聊天. type: 0 chat, 1 system, 2 gift, 3 enter room, 4 heart.
 */
public class LiveChatBean {
    private String id;
    private String userNiceName;
    private String level;
    private String content;
    private String liangName;
    private String vipType;
    /**
     * Type 1 renders the content alone, types 0 and 4 render name + "：" + content, and any other
     * value renders name, a space, then content.
     */
    private int type;
    private int heart;
    private boolean anchor;
    private boolean manager;

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLiangName(String liangName) {
        this.liangName = liangName;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
