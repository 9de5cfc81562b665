/*
 * Plain holder for one help document's title and url strings, with getters and setters only and no
 * other behaviour.
 */
package com.selbelor.common.bean;

/**
 * 帮助中心的一篇文档，点击后在网页中打开 url
 */
public class HelpCenterBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
