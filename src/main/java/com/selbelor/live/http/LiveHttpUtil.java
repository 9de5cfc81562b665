package com.selbelor.live.http;

import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;

public class LiveHttpUtil {

    /**
     * The tag is the second argument of each post below, so each request can be dropped on its own
     * by that tag.
     */
    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 直播分类: info[0] is {"class":[{"id","name"},...]}, the classes of the type.
     */
    public static void getLiveTypes(String type, HttpCallback callback) {
        // info[0] carries the classes of this one type, for example
        // {"class":[{"id":"3","name":"..."}]}.
        HttpClient.post("Live.getLiveTypes", "LIVE_TYPES", callback, "type", type);
    }

    /**
     * 进房间前的检查: code 0 with the room, 701 with {"fee"} for a paid room not bought yet.
     */
    public static void getLiveDetailInfo(String liveUid, HttpCallback callback) {
        // Only code 0 gives the room. With 701 the fee has to go through roomCharge before
        // entering.
        HttpClient.post("Live.checkLive", "checkLive", callback, "liveuid", liveUid);
    }

    /**
     * 付费房间扣费, answering the room as getLiveDetailInfo does.
     */
    public static void roomCharge(String liveUid, String fee, HttpCallback callback) {
        HttpClient.post("Live.roomCharge", "roomCharge", callback, "liveuid", liveUid, "fee", fee);
    }

    /**
     * Binds the socket's client id to the room; the server broadcasts user_in.
     */
    public static void enterRoom(String liveUid, String clientId, HttpCallback callback) {
        HttpClient.post("Live.enterRoom", "enterRoom", callback, "liveuid", liveUid, "client_id", clientId);
    }

    /**
     * 发言 (type "msg") or 弹幕 ("danmu"); the server broadcasts it to the room.
     */
    public static void sendDanmu(String content, String liveUid, String stream, String type, HttpCallback callback) {
        HttpClient.post("Live.sendDanmu", "sendDanmu", callback, "content", content, "liveuid", liveUid,
                "stream", stream, "type", type);
    }
}
