/*
 * Holds one lesson of a list with every field a String, id and time included, so no number or date
 * parsing happens here. The underscored names create_time and is_free stand as they are in the
 * getters and setters.
 */
package com.selbelor.main.bean;

/**
 * 课程列表的一项: is_free is "1" for a free lesson.
 */
public class LessonBean {
    private String id;
    private String title;
    private String thumb;
    private String create_time;
    private String is_free;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }
}
