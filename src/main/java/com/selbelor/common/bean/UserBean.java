/*
 * A user's profile held as strings and filled by fastjson. Only the nickname needs an annotation,
 * because its key user_nicename differs from the camel-case property name.
 */
package com.selbelor.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户信息. level and vip hold the server's JSON object text ("0" for vip means not a member).
 */
public class UserBean {
    private String id;
    private String userNiceName;
    private String avatar;
    private String coin;
    private String level;
    private String vip;
    /**
     * vip_end_time keeps its underscore, so its JSON key matches without an annotation.
     */
    private String vip_end_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter and setter carry the same name because fastjson writes JSON through the getter and
     * reads it through the setter. Dropping either annotation would split the key between the two
     * directions.
     */
    @JSONField(name = "user_nicename")
    public String getUserNiceName() {
        return userNiceName;
    }

    @JSONField(name = "user_nicename")
    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }
}
