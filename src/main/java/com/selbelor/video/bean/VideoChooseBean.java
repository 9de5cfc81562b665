/*
 * A video's file path and duration, set once in the constructor and only read afterwards.
 */
package com.selbelor.video.bean;

import java.io.Serializable;

/**
 * A local video: its file and its duration in milliseconds.
 */
public class VideoChooseBean implements Serializable {
    /**
     * A fixed value keeps serialized beans readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String videoPath;
    private long duration;

    public VideoChooseBean(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getDuration() {
        return duration;
    }
}
