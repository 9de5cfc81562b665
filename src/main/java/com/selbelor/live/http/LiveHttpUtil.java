package com.selbelor.live.http;

import com.selbelor.common.http.HttpClient;

public class LiveHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }
}
