package com.selbelor.video.http;

import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;

public class VideoHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 发布短视频: the OSS keys of its cover (thumb) and video (href), with the place, if any (null
     * goes as "")
     */
    public static void uploadVideo(String title, String thumb, String href, String lat, String lng,
                                   String province, String city, HttpCallback callback) {
        HttpClient.post("Video.uploadVideo", "UPLOAD_VIDEO", callback, "title", title, "thumb", thumb, "href", href,
                "lat", orEmpty(lat), "lng", orEmpty(lng), "province", orEmpty(province), "city", orEmpty(city));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
