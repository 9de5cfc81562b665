/*
 * Holds one live room as plain fields, each with a getter and a setter. Being Serializable lets
 * LiveAudienceActivity.forward put it in an Intent and main() read it back. Values such as level,
 * nums, islive, is_free and is_attention are kept as strings, so callers compare or format them as
 * text. sex is the only numeric field.
 */
package com.selbelor.live.bean;

import java.io.Serializable;

/**
 * 直播间: the room of an anchor (uid) with the anchor's name, avatar, sex and level, its title,
 * cover, stream and play url, audience count, city, whether it is on now and whether it is free.
 */
public class LiveBean implements Serializable {
    /**
     * The anchor's id, which LiveAudienceActivity uses for the socket connection, the user home
     * page and the gift rank list.
     */
    private String uid;
    private String user_nicename;
    private String avatar;
    private int sex;
    private String level;
    private String title;
    private String thumb;
    /**
     * stream is passed with uid to SocketClient.connect, while pull is the url the player plays.
     */
    private String stream;
    private String pull;
    /**
     * The audience count is shown as given with 人 after it, and null shows as 0.
     */
    private String nums;
    private String city;
    private String islive;
    private String is_free;
    /**
     * LiveAudienceActivity treats only the value "1" as followed.
     */
    private String is_attention;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }
}
