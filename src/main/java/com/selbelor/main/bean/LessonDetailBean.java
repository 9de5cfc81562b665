/*
 * Carries one lesson's detail as strings. Being Serializable, it can travel whole in an Intent
 * extra, as long as every field stays serializable, which Strings are.
 */
package com.selbelor.main.bean;

import java.io.Serializable;

/**
 * 课程详情: the lesson LessonDetailActivity plays, from the "data" extra. is_like is "1" when the user likes it.
 */
public class LessonDetailBean implements Serializable {
    private String id;
    private String title;
    private String thumb;
    private String href;
    private String type;
    /**
     * A count kept as text, so changing it means parsing the String and writing the result back
     * through setLikes.
     */
    private String likes;
    private String is_like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
