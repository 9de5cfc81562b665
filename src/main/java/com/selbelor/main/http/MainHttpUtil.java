package com.selbelor.main.http;

import com.selbelor.common.http.HttpClient;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }
}
