package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static com.selbelor.server.StubServer.obj;
import static com.selbelor.server.StubServer.ok;

/**
 * The live-room socket and its endpoints. On connect a client gets
 * {"code":200,"data":{"msg_type":"open","ct":"<client id>"}}; Live.enterRoom (liveuid, client_id)
 * binds it to a room and broadcasts user_in; Live.sendDanmu (liveuid, content, type msg|danmu)
 * broadcasts msg or msg_screen; Live.sendGift (liveuid, giftid, giftcount) takes the coins and
 * broadcasts gift; a closed socket broadcasts user_leave. Frames have the shapes SocketClient parses.
 * Live.getLives (type, classid, p, live yes|no) lists the rooms with their anchors and audience;
 * Live.getLiveTypes (type) the classes of a type; Live.checkLive (liveuid) answers the room, or 701
 * with its fee for a paid room the user has not bought; Live.roomCharge (liveuid) checks the coins,
 * moves them to the anchor, records the purchase in live_buys and answers the room.
 */
public class LiveRoom extends WebSocketServer {
    private final StubServer server;
    private final Map<String, WebSocket> clients = new ConcurrentHashMap<>();
    private final Map<String, String> roomOf = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> userOf = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private final String prefix = Long.toHexString(System.currentTimeMillis() & 0xffffffL);
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    LiveRoom(StubServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        setReuseAddr(true);
        server.route("Live.enterRoom", this::enterRoom);
        server.route("Live.sendDanmu", this::sendDanmu);
        server.route("Live.sendGift", this::sendGift);
        server.route("Live.getLives", this::getLives);
        server.route("Live.getLiveTypes", this::getLiveTypes);
        server.route("Live.checkLive", this::checkLive);
        server.route("Live.roomCharge", this::roomCharge);
    }

    void begin() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
                throw new IOException("live socket did not start on " + getPort() + ": " + failure);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    void end() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The number of clients bound to the room of liveuid. */
    public int roomCount(String liveUid) {
        int n = 0;
        for (String room : roomOf.values()) {
            n += room.equals(liveUid) ? 1 : 0;
        }
        return n;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String id = prefix + String.format("%08d", seq.incrementAndGet());
        conn.setAttachment(id);
        clients.put(id, conn);
        conn.send(frame(obj("msg_type", "open", "ct", id)));
        StubServer.log("WS open " + id + " " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String id = conn.getAttachment();
        if (id == null) {
            return;
        }
        clients.remove(id);
        String room = roomOf.remove(id);
        JSONObject user = userOf.remove(id);
        StubServer.log("WS close " + id + (room == null ? "" : " left room " + room));
        if (room != null) {
            JSONObject data = userData("user_leave", user, room);
            data.put("room_counts", String.valueOf(roomCount(room)));
            broadcast(room, data);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the app sends only "heart" keep-alives over the socket; its messages go by HTTP
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null && started.getCount() > 0) {
            failure = ex; // the server itself failed, e.g. the port was taken
            started.countDown();
        }
        StubServer.log("WS error " + (conn == null ? "" : conn.getAttachment()) + " " + ex);
    }

    private static String frame(JSONObject data) {
        return obj("code", 200, "data", data).toJSONString();
    }

    /** Sends data to every client bound to the room. */
    public void broadcast(String room, JSONObject data) {
        String text = frame(data);
        for (Map.Entry<String, String> e : roomOf.entrySet()) {
            WebSocket conn = clients.get(e.getKey());
            if (room.equals(e.getValue()) && conn != null && conn.isOpen()) {
                conn.send(text);
            }
        }
        StubServer.log("WS room " + room + " <- " + text);
    }

    private static JSONObject userData(String type, JSONObject user, String room) {
        return obj("msg_type", type, "uid", user.getString("id"), "nicename", user.getString("user_nicename"),
                "avatar", user.getString("avatar"), "level", user.getString("level"), "vip", user.getString("vip"),
                "liangname", "0", "u_type", room.equals(user.getString("id")) ? "50" : "0");
    }

    private static JSONObject liveOf(Req r) throws Fail {
        JSONObject live = r.store.find("lives", "uid", r.get("liveuid"));
        if (live == null || !"1".equals(live.getString("islive"))) {
            throw new Fail(1001, "直播已结束");
        }
        return live;
    }

    JSONObject enterRoom(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject live = liveOf(r);
        String clientId = r.get("client_id");
        if (!clients.containsKey(clientId)) {
            throw new Fail(1002, "连接已断开，请重试");
        }
        String room = live.getString("uid");
        roomOf.put(clientId, room);
        userOf.put(clientId, user);
        JSONObject data = userData("user_in", user, room);
        data.put("room_counts", String.valueOf(roomCount(room)));
        broadcast(room, data);
        return ok("", obj("liveuid", room, "stream", live.getString("stream"), "title", live.getString("title"),
                "room_counts", String.valueOf(roomCount(room)), "votes_total", live.getString("votes_total"),
                "coin", user.getString("coin")));
    }

    JSONObject sendDanmu(Req r) throws Fail {
        JSONObject user = r.login();
        String room = liveOf(r).getString("uid");
        String content = r.get("content");
        if (content.isEmpty()) {
            throw new Fail(1002, "请输入内容");
        }
        JSONObject data = userData("danmu".equals(r.get("type")) ? "msg_screen" : "msg", user, room);
        data.put("ct", content);
        data.put("heart", 0);
        broadcast(room, data);
        return ok("发送成功", data);
    }

    JSONObject sendGift(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject live = liveOf(r);
        JSONObject gift = r.store.row("gifts", r.get("giftid"));
        int count = r.num("giftcount", 1);
        if (gift == null || count < 1) {
            throw new Fail(1002, "礼物不存在");
        }
        long total = gift.getLongValue("needcoin") * count;
        r.pay(user, live.getString("uid"), total);
        live.put("votes_total", String.valueOf(live.getLongValue("votes_total") + total));
        r.store.insert("gift_logs", obj("uid", user.getString("id"), "touid", live.getString("uid"), "giftid", gift.getString("id"),
                "giftcount", count, "totalcoin", total, "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        JSONObject data = userData("gift", user, live.getString("uid"));
        data.put("vip_type", user.getString("vip"));
        data.put("ct", obj("gift_id", gift.getString("id"), "gift_name", gift.getString("giftname"),
                "gift_icon", gift.getString("gifticon"), "gift_count", count, "swf_type", gift.getIntValue("swftype"),
                "swf", gift.getString("swf")));
        data.put("votes_total", live.getString("votes_total"));
        broadcast(live.getString("uid"), data);
        return ok("赠送成功", obj("coin", String.valueOf(user.getLongValue("coin")), "votes_total", live.getString("votes_total")));
    }

    /** A room as the app reads it (LiveBean): the live row with its anchor's fields and audience count. */
    private JSONObject room(Req r, JSONObject live) {
        JSONObject anchor = r.store.user(live.getString("uid"));
        JSONObject o = obj("uid", live.getString("uid"), "user_nicename", anchor == null ? "" : anchor.getString("user_nicename"),
                "avatar", anchor == null ? "" : anchor.getString("avatar"), "sex", anchor == null ? "0" : anchor.getString("sex"),
                "level", anchor == null ? "0" : anchor.getString("level"), "nums", String.valueOf(roomCount(live.getString("uid"))));
        for (String k : new String[]{"title", "thumb", "stream", "pull", "city", "islive", "is_free", "fee", "votes_total"}) {
            o.put(k, live.getString(k));
        }
        return o;
    }

    JSONObject getLives(Req r) throws Fail {
        r.login();
        String type = r.get("type");
        String classId = r.get("classid");
        boolean onlyLive = "yes".equals(r.get("live"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject live : r.store.rows("lives", l -> (type.isEmpty() || type.equals(l.getString("type")))
                && (classId.isEmpty() || "0".equals(classId) || classId.equals(l.getString("classid")))
                && (!onlyLive || "1".equals(l.getString("islive"))))) {
            list.add(room(r, live));
        }
        return ok("", obj("list", StubServer.page(list, r.num("p", 1), 20)));
    }

    JSONObject getLiveTypes(Req r) throws Fail {
        r.login();
        String type = r.get("type");
        List<JSONObject> classes = new ArrayList<>();
        for (JSONObject c : r.store.rows("live_classes", c -> type.equals(c.getString("type")))) {
            classes.add(obj("id", c.getString("id"), "name", c.getString("name")));
        }
        return ok("", obj("class", classes));
    }

    /** Free, bought already, or one's own room. */
    private static boolean mayEnter(Req r, JSONObject user, JSONObject live) {
        String uid = user.getString("id");
        return "1".equals(live.getString("is_free")) || uid.equals(live.getString("uid"))
                || !r.store.rows("live_buys", b -> uid.equals(b.getString("uid")) && live.getString("uid").equals(b.getString("liveuid"))).isEmpty();
    }

    private JSONObject answerRoom(Req r, JSONObject live, String msg) {
        JSONObject o = room(r, live);
        o.put("is_attention", "0");
        return ok(msg, o);
    }

    JSONObject checkLive(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject live = liveOf(r);
        if (!mayEnter(r, user, live)) {
            return StubServer.envelope(701, "本房间为收费房间", Collections.singletonList(obj("liveuid", live.getString("uid"),
                    "fee", live.getString("fee"))));
        }
        return answerRoom(r, live, "");
    }

    JSONObject roomCharge(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject live = liveOf(r);
        if (mayEnter(r, user, live)) {
            return answerRoom(r, live, "");
        }
        long fee = live.getLongValue("fee");
        r.pay(user, live.getString("uid"), fee);
        r.store.insert("live_buys", obj("uid", user.getString("id"), "liveuid", live.getString("uid"), "fee", fee,
                "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        return answerRoom(r, live, "购买成功");
    }
}
