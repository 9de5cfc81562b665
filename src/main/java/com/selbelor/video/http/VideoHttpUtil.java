package com.selbelor.video.http;

import com.selbelor.common.http.HttpClient;

public class VideoHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }
}
