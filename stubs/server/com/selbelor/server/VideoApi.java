package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import static com.selbelor.server.StubServer.obj;
import static com.selbelor.server.StubServer.ok;

/**
 * The endpoints of the short-video upload.
 */
class VideoApi {
    static void register(StubServer s) {
        s.route("Video.uploadVideo", VideoApi::uploadVideo);
    }

    /**
     * A video whose cover (thumb) and file (href) were put to OSS under those keys becomes a free
     * lesson of the user, with the place sent (empty when none); the lesson row is answered.
     */
    static JSONObject uploadVideo(Req r) throws Fail {
        JSONObject user = r.login();
        String title = r.get("title");
        if (title.isEmpty()) {
            throw new Fail(1001, "说点什么吧...");
        }
        String thumb = r.get("thumb"), href = r.get("href");
        if (thumb.isEmpty() || href.isEmpty() || r.server.object(thumb) == null || r.server.object(href) == null) {
            throw new Fail(1002, "视频或封面未上传");
        }
        String base = StubServer.HOST + "/" + r.store.obj("oss").getString("bucket_name") + "/";
        JSONObject lesson = r.store.insert("lessons", obj("title", title, "thumb", base + thumb, "href", base + href,
                "type", "1", "money", "0", "likes", "0", "views", "0", "uid", user.getString("id"),
                "lat", r.get("lat"), "lng", r.get("lng"), "province", r.get("province"), "city", r.get("city"),
                "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        return ok("发布成功", lesson);
    }
}
