package com.selbelor.video.http;

import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;

public class VideoHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 点赞/取消点赞 a lesson, under the caller's tag; info[0] is {"is_like":0|1,"likes"}.
     */
    public static void setVideoLike(String tag, String videoId, HttpCallback callback) {
        HttpClient.post("Lesson.setLike", tag, callback, "videoid", videoId);
    }
}
