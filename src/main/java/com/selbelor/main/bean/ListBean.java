/*
 * Holds one row of the gift contribution ranking. The @JSONField names on each getter and setter
 * pair map the keys user_nicename, avatar_thumb and totalcoin to camel-case properties for
 * fastjson in both directions. uid, sex and level keep their names as they are.
 */
package com.selbelor.main.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.selbelor.common.utils.StringUtil;

/**
 * 礼物贡献榜的一项：送礼的用户和他送出的苏币总数
 */
public class ListBean {
    private String uid;
    private String userNiceName;
    private String avatarThumb;
    private int sex;
    private String level;
    /**
     * A long, so large totals fit. getTotalCoinFormat passes it to StringUtil.toWan3 for display,
     * while getTotalCoin keeps the raw number.
     */
    private long totalCoin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @JSONField(name = "user_nicename")
    public String getUserNiceName() {
        return userNiceName;
    }

    @JSONField(name = "user_nicename")
    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    @JSONField(name = "avatar_thumb")
    public String getAvatarThumb() {
        return avatarThumb;
    }

    @JSONField(name = "avatar_thumb")
    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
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

    @JSONField(name = "totalcoin")
    public long getTotalCoin() {
        return totalCoin;
    }

    @JSONField(name = "totalcoin")
    public void setTotalCoin(long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public String getTotalCoinFormat() {
        return StringUtil.toWan3(totalCoin);
    }
}
