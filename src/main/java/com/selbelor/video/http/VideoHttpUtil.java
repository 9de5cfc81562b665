package com.selbelor.video.http;

import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;

public class VideoHttpUtil {

    /**
     * Cancels every request sent under this tag.
     */
    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 点赞/取消点赞 a lesson, under the caller's tag; info[0] is {"is_like":0|1,"likes"}.
     */
    public static void setVideoLike(String tag, String videoId, HttpCallback callback) {
        // The caller's tag lets cancel(tag) drop just this request.
        HttpClient.post("Lesson.setLike", tag, callback, "videoid", videoId);
    }

    /**
     * 课程列表 of a type and class ("0" or "" for all), page p; info[0] is {"list":[LessonBean...]}.
     */
    public static void getHomeVideoList(int p, String type, String classId, String isRecommend, HttpCallback callback) {
        // Every page shares the fixed tag "GET_HOME_VIDEO_LIST", so cancelling it drops them all.
        HttpClient.post("Video.getHomeVideoList", "GET_HOME_VIDEO_LIST", callback,
                "p", p, "type", type, "class_id", classId, "is_recommend", isRecommend);
    }

    /**
     * 发布短视频: the OSS keys of its cover (thumb) and video (href), with the place, if any (null
     * goes as "")
     */
    public static void uploadVideo(String title, String thumb, String href, String lat, String lng,
                                   String province, String city, HttpCallback callback) {
        // Only the place fields default to ""; title, thumb and href are sent as passed, null
        // included.
        HttpClient.post("Video.uploadVideo", "UPLOAD_VIDEO", callback, "title", title, "thumb", thumb, "href", href,
                "lat", orEmpty(lat), "lng", orEmpty(lng), "province", orEmpty(province), "city", orEmpty(city));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
