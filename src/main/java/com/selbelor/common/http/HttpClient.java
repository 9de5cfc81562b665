/*
 * Sends each request as a form POST through one shared client with a 10 s connect and 20 s read
 * timeout, and brings every answer back on the main thread. post builds the form, shows the
 * callback's loading dialog, records the call in PENDING and enqueues it. deliver, posted to the
 * main looper, removes the call and closes the dialog, then drops a cancelled call or parses the
 * envelope into onResponse or onError, ending with onFinish. cancel only marks matching calls so
 * that deliver skips them.
 */
package com.selbelor.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client behind every *HttpUtil. Each request carries a tag, and cancel(tag)
 * cancels its calls; a cancelled call answers nothing.
 */
public class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Calls not yet answered on the main thread, so cancel reaches a call whose answer is posted.
     */
    private static final List<Call> PENDING = Collections.synchronizedList(new ArrayList<Call>());

    /**
     * Posts the user's uid and token with the given name/value pairs to HOST + "/api/" + endpoint.
     * The answer is {"code":0,"msg":"...","info":[...]}; each info element reaches onSuccess as
     * JSON text.
     */
    public static void post(String endpoint, String tag, final HttpCallback callback, Object... params) {
        CommonAppConfig config = CommonAppConfig.getInstance();
        FormBody.Builder body = new FormBody.Builder()
                .add("uid", String.valueOf(config.getUid()))
                .add("token", String.valueOf(config.getToken()));
        // Params are read as key/value pairs, and an odd trailing key has no value and is skipped;
        // five params send two pairs.
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.add(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        Request request = new Request.Builder()
                .url(CommonAppConfig.HOST + "/api/" + endpoint)
                .post(body.build())
                .tag(tag)
                .build();
        // onStart runs before the call exists, so the loading dialog is up even when the request
        // fails at once.
        callback.onStart();
        Call call = CLIENT.newCall(request);
        PENDING.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                deliver(call, callback, null);
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // Success and failure both go through deliver, so the callback sees the same
                // main-thread sequence either way; a null or unreadable body becomes onError
                // there.
                deliver(call, callback, response.body() == null ? null : response.body().string());
            }
        });
    }

    private static void deliver(final Call call, final HttpCallback callback, final String text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Removal and the isCanceled check both run on the main thread, so a cancel that
                // lands after the answer was posted but before this runs still stops delivery. The
                // loading dialog is closed even then, but onFinish is not called.
                PENDING.remove(call);
                callback.dismissLoadingDialog();
                if (call.isCanceled()) {
                    return;
                }
                JSONObject obj = null;
                try {
                    obj = JSON.parseObject(text);
                } catch (Exception e) {
                    // not the envelope: answered below as an error
                }
                if (obj == null || !obj.containsKey("code")) {
                    callback.onError();
                } else {
                    JSONArray array = obj.getJSONArray("info");
                    // A missing info gives an empty array, never null. Elements that are not
                    // strings are serialized back to JSON text, so {"info":[{"id":1}]} reaches
                    // onSuccess as the string {"id":1}.
                    String[] info = new String[array == null ? 0 : array.size()];
                    for (int i = 0; i < info.length; i++) {
                        Object item = array.get(i);
                        info[i] = item instanceof String ? (String) item : JSON.toJSONString(item);
                    }
                    callback.onResponse(obj.getIntValue("code"), obj.getString("msg"), info);
                }
                callback.onFinish();
            }
        });
    }

    public static void cancel(String tag) {
        // Iterating a synchronized list needs its lock held; otherwise an add or remove from
        // another thread could break the loop.
        synchronized (PENDING) {
            for (Call call : PENDING) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
