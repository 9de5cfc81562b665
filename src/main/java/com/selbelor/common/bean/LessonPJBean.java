/*
 * One comment held as plain strings with getters and setters and no logic. Every value stays text,
 * counts and times included, for callers to parse. Because the bean is Serializable, every field
 * must remain a serializable type for the extra to keep working.
 */
package com.selbelor.common.bean;

import java.io.Serializable;

/**
 * 评论（课程视频或资讯的评论与回复）。Serializable, because it is passed to PJDetailActivity
 * in the "data" extra.
 */
public class LessonPJBean implements Serializable {
    private String id;
    private String uid;
    private String avatar;
    /**
     * The accessor names keep the underscores, so the bean's properties read user_nicename,
     * create_time, news_id and so on.
     */
    private String user_nicename;
    private String content;
    private String create_time;
    /**
     * 回复数，a numeric string
     */
    private String replies;
    /**
     * news_id and videoid are separate fields, and nothing here requires either one to be set.
     */
    private String news_id;
    private String videoid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns the stored text unparsed, or null if it was never set.
     */
    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
