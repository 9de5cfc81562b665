/*
 * Exercises SocketClient directly against server.live, with Recorder as the SocketMessageListener
 * that logs beans and marker strings in arrival order. The first test walks each frame type: the
 * join and its enter frame, repeated open frames, a chat sent through LiveHttpUtil, a gift posted
 * through HttpClient, a second client joining and leaving, and live_stop. The second test covers
 * reconnects: leaving and joining adds one enter frame, a connect while already connected adds
 * none, and after the server drops the socket a disConnect before the retry leaves no connection.
 * The HTTP calls reach the listener only as frames the server relays to the room.
 */
package com.selbelor.live.socket;

import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.live.bean.JoinRoomFailEvent;
import com.selbelor.live.bean.LiveChatBean;
import com.selbelor.live.bean.LiveDanMuBean;
import com.selbelor.live.bean.LiveEnterRoomBean;
import com.selbelor.live.bean.LiveReceiveGiftBean;
import com.selbelor.live.bean.LiveUserGiftBean;
import com.selbelor.live.http.LiveHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.selbelor.server.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SocketClient against the stand-in's room socket: each frame type it sends.
 */
public class SocketClientTest extends StandInTest {

    /** Records what the client reports, in order. */
    public static class Recorder implements SocketMessageListener {
        /**
         * Beans and marker strings together, in arrival order; of() splits them by type.
         */
        final List<Object> events = new ArrayList<>();
        final List<String> counts = new ArrayList<>();
        final List<String> fails = new ArrayList<>();
        /**
         * volatile so the polling lambda in the test sees increments made by whatever thread calls
         * onDisConnect.
         */
        volatile int drops;

        <T> List<T> of(Class<T> type) {
            // Builds a new list on each call, so callers can index it without it growing
            // underneath them.
            List<T> out = new ArrayList<>();
            for (Object o : events) {
                if (type.isInstance(o)) {
                    out.add(type.cast(o));
                }
            }
            return out;
        }

        /**
         * Only called while the recorder is registered on EventBus, which the first test does and
         * the second does not.
         */
        @Subscribe
        public void onJoinRoomFailEvent(JoinRoomFailEvent e) {
            fails.add(e.getMsg());
        }

        public void onConnect(boolean successConn) {
        }

        public void onDisConnect() {
            drops++;
        }

        public void onChat(LiveChatBean bean) {
            events.add(bean);
        }

        public void onKick(String touid) {
        }

        public void onShutUp(String touid, String content) {
        }

        public void onSetAdmin(String toUid, int isAdmin) {
        }

        public void onEnterRoom(LiveEnterRoomBean bean) {
            events.add(bean);
        }

        public void onLeaveRoom(UserBean bean) {
            events.add(bean);
        }

        public void onUpdateAudienceNum(String num) {
            counts.add(num);
        }

        public void onSendGift(LiveReceiveGiftBean bean) {
            events.add(bean);
        }

        public void onUpdateGiftNum(String votes) {
            // Stored as a string such as votes 100, so the gift step can look for it among the
            // beans.
            events.add("votes " + votes);
        }

        public void onSendDanMu(LiveDanMuBean bean) {
        }

        public void onUpdateVotes(String uid, String addVotes, int first) {
        }

        public void onSuperCloseLive() {
        }

        public void onLiveEnd() {
            events.add("end");
        }

        public void addFakeFans(List<LiveUserGiftBean> list) {
        }

        public void onLight() {
        }
    }

    /**
     * For requests whose answer is not checked; their effect is checked through the frames the
     * room sends.
     */
    private static final HttpCallback IGNORE = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
        }
    };

    @Test
    public void eachFrameOfTheRoomReachesTheListener() throws Exception {
        Recorder r = new Recorder();
        // Registered before connect, so a JoinRoomFailEvent from the join itself is not missed.
        EventBus.getDefault().register(r);
        SocketClient client = new SocketClient(r);
        client.connect("1002", "1002_1717500000");
        assertTrue(Idle.until(() -> r.of(LiveEnterRoomBean.class).size() == 1, 10000));
        LiveEnterRoomBean in = r.of(LiveEnterRoomBean.class).get(0);
        assertEquals("小明", in.getLiveChatBean().getUserNiceName());
        // The enter frame's chat line has type 3, and the first count reported is 1.
        assertEquals(3, in.getLiveChatBean().getType());
        assertEquals("1", r.counts.get(0));

        // the same client id again: no second enterRoom; another id: the server refuses, the event tells
        String id = SpUtil.getInstance().getStringValue("CLIENT_ID");
        // the join's answer may come after the room's enter frame: wait until the id is kept
        java.lang.reflect.Field kept = SocketClient.class.getDeclaredField("client_id");
        // client_id is private, so reflection is the test's only view of when the join answer was
        // handled.
        kept.setAccessible(true);
        assertTrue(Idle.until(() -> id.equals(kept.get(client)), 10000));
        server.live.broadcast("1002", obj("msg_type", "open", "ct", id));
        server.live.broadcast("1002", obj("msg_type", "open", "ct", "gone"));
        assertTrue(Idle.until(() -> r.fails.size() == 1, 10000));
        assertEquals("连接已断开，请重试", r.fails.get(0));
        // Plain 300 ms wait so any second enter frame would have arrived before checking there is
        // still one.
        Idle.until(() -> false, 300);
        assertEquals(1, r.of(LiveEnterRoomBean.class).size());

        // Sent over HTTP; the server relays it to room 1002 as a chat of type 0.
        LiveHttpUtil.sendDanmu("大家好", "1002", "", "msg", IGNORE);
        assertTrue(Idle.until(() -> r.of(LiveChatBean.class).size() == 1, 10000));
        LiveChatBean chat = r.of(LiveChatBean.class).get(0);
        assertEquals("大家好", chat.getContent());
        assertEquals(0, chat.getType());

        // Gift id 2, count 1; the room answers with a gift frame and a votes frame.
        HttpClient.post("Live.sendGift", "test", IGNORE, "liveuid", "1002", "giftid", "2", "giftcount", 1);
        assertTrue(Idle.until(() -> r.of(LiveReceiveGiftBean.class).size() == 1, 10000));
        LiveReceiveGiftBean gift = r.of(LiveReceiveGiftBean.class).get(0);
        assertEquals("跑车", gift.getGiftName());
        assertEquals(1, gift.getGiftCount());
        assertEquals("送出了1个跑车", gift.getLiveChatBean().getContent());
        assertTrue(r.events.contains("votes 100"));

        // Its own Recorder keeps the second client's frames out of r.
        SocketClient other = new SocketClient(new Recorder());
        other.connect("1002", "1002_1717500000");
        assertTrue(Idle.until(() -> r.counts.contains("2"), 10000));
        other.disConnect();
        assertTrue(Idle.until(() -> r.of(UserBean.class).size() == 1, 10000));
        assertEquals("小明", r.of(UserBean.class).get(0).getUserNiceName());
        // After the leave, the latest count is back to 1.
        assertEquals("1", r.counts.get(r.counts.size() - 1));

        server.live.broadcast("1002", obj("msg_type", "live_stop"));
        assertTrue(Idle.until(() -> r.events.contains("end"), 10000));
        // Disconnecting and unregistering stop this recorder from receiving frames or events meant
        // for later tests.
        client.disConnect();
        EventBus.getDefault().unregister(r);
    }

    @Test
    public void aClientThatLeftJoinsAgainOnceAndARetryDoesNotReopenWhatItClosed() throws Exception {
        Recorder r = new Recorder();
        SocketClient client = new SocketClient(r);
        client.connect("1002", "1002_1717500000");
        assertTrue(Idle.until(() -> r.of(LiveEnterRoomBean.class).size() == 1, 10000));
        client.disConnect();
        client.connect("1002", "1002_1717500000");
        assertTrue(Idle.until(() -> r.of(LiveEnterRoomBean.class).size() == 2, 10000));
        // the old socket's close comes after the new one: the new one stays, and stays connected
        Idle.until(() -> false, 3500);
        // A connect while already in the room must not join again: the enter count stays 2 and the
        // room holds one socket.
        client.connect("1002", "1002_1717500000");
        Idle.until(() -> false, 1000);
        assertEquals(2, r.of(LiveEnterRoomBean.class).size());
        assertEquals(1, server.live.roomCount("1002"));

        // the server drops the socket, and the client leaves before the retry is due
        int drops = r.drops;
        for (org.java_websocket.WebSocket conn : server.live.getConnections()) {
            conn.close();
        }
        assertTrue(Idle.until(() -> r.drops > drops, 10000));
        client.disConnect();
        // 3500 ms lets a pending retry fire; after disConnect none may reopen a connection.
        Idle.until(() -> false, 3500);
        assertTrue(server.live.getConnections().isEmpty());
    }
}
