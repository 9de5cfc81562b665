/*
 * Holds one news item with every field a String, the comments value and create_time included, so
 * nothing is parsed here. Being Serializable, it can travel whole in an Intent extra, as long as
 * each added field is serializable too.
 */
package com.selbelor.main.bean;

import java.io.Serializable;

/**
 * 资讯: a news item of the list; Serializable, as NewsDetailActivity gets it in the "data" extra.
 */
public class NewsBean implements Serializable {
    private String id;
    private String title;
    private String cover;
    private String url;
    private String comments;
    private String create_time;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
