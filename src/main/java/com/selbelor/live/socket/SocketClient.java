/*
 * Ties one live room to the socket. The constructor builds an NVWebSocketClient for
 * CommonAppConfig.SOCKET_URL and a SocketHandler around the given SocketMessageListener.
 * connect(liveuid, stream) records the room and opens the socket unless it is connected or
 * connecting. Incoming text is kept only when code is 200 and data is non-empty. An "open" message
 * carries a client id, which is saved and used to enter the room over HTTP; every other type is
 * posted to the handler, which reads msg_type and calls the matching listener method with chat,
 * gift, danmu or audience beans. disConnect() closes the socket and detaches the handler.
 */
package com.selbelor.live.socket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.L;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.live.R;
import com.selbelor.live.bean.JoinRoomFailEvent;
import com.selbelor.live.bean.LiveChatBean;
import com.selbelor.live.bean.LiveDanMuBean;
import com.selbelor.live.bean.LiveEnterRoomBean;
import com.selbelor.live.bean.LiveReceiveGiftBean;
import com.selbelor.live.bean.LiveUserGiftBean;
import com.selbelor.live.http.LiveHttpUtil;
import com.neovisionaries.ws.client.WebSocket;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * socket工具类
 */
public class SocketClient {

    /**
     * Log tag used when building the socket fails in the constructor.
     */
    private static final String TAG = "socket";
    private SocketHandler mSocketHandler;
    private SocketMessageListener mListener;
    private String mLiveUid;
    private String mStream;
    /**
     * Set only after enterRoom succeeds, so an "open" with the same id does not enter the room a
     * second time.
     */
    private String client_id;
    private NVWebSocketClient socketClient;

    public String getmLiveUid() {
        return mLiveUid;
    }

    /**
     * 构造函数，创建socket
     */
    public SocketClient(SocketMessageListener listener) {
        mListener = listener;
        // With an empty URL, socketClient stays null, and connect() then only creates the handler
        // and sets its uid.
        if (!TextUtils.isEmpty(CommonAppConfig.SOCKET_URL)) {
            try {
                if (socketClient != null) {
                    socketClient.disconnect();
                }
                socketClient = new NVWebSocketClient(CommonAppConfig.SOCKET_URL);
                // The no-argument Handler binds to the Looper of the thread running this
                // constructor, so processBroadcast runs there. If that thread has no Looper, the
                // exception lands in the catch below.
                mSocketHandler = new SocketHandler(listener);
                socketClient.setWebSocketListener(new NVWebSocketClient.WebSocketListener() {
                    @Override
                    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                        L.e("WEB_SOCKET", "onConnected");
                        // onConnect(true) is called straight from the socket library's thread, not
                        // through the handler.
                        if (listener != null) {
                            listener.onConnect(true);
                        }
                    }

                    @Override
                    public void onTextMessage(WebSocket websocket, String text) throws Exception {
                        L.e("WEB_SOCKET", "onTextMessage  " + text);
                        try {
                            //转换返回json数据
                            JSONObject obj = JSON.parseObject(text);
                            //int转化
                            int code = obj.getIntValue("code");

                            JSONObject data = obj.getJSONObject("data");
                            if (code == 200) {
                                if (data == null || data.size() <= 0) {
                                    return;
                                }
                                String type = data.getString("msg_type");
                                // The "open" message is handled on the socket thread and never
                                // reaches the handler.
                                if ("open".equals(type)) {
                                    //获取client_id
                                    final String clientId = data.getString("ct");
                                    // If enterRoom failed earlier, client_id was not updated, so a
                                    // later "open" with the same id tries again.
                                    if (!TextUtils.isEmpty(clientId) && !clientId.equals(client_id)) {
                                        //将ID存入本地
                                        SpUtil.getInstance().setStringValue("CLIENT_ID", clientId);
                                        //进入房间
                                        LiveHttpUtil.enterRoom(mLiveUid, clientId, new HttpCallback() {
                                            @Override
                                            public void onSuccess(int code, String msg, String[] info) {
                                                // Entry counts as successful only when code is 0 and
                                                // info has at least one element.
                                                if (code == 0 && info != null && info.length > 0) {
                                                    client_id = clientId;
                                                } else {
                                                    // On failure, the server's msg is posted as a
                                                    // JoinRoomFailEvent on the default EventBus.
                                                    JoinRoomFailEvent event = new JoinRoomFailEvent();
                                                    event.setMsg(msg);
                                                    EventBus.getDefault().post(event);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // The whole original text is posted with what = 1;
                                    // processBroadcast parses it again.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = text;
                                    // After disConnect() the handler is null, so later messages
                                    // are dropped here.
                                    if (mSocketHandler != null) {
                                        mSocketHandler.sendMessage(msg);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // A malformed message is only logged, which also covers a message with
                            // no data object.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDisConnect(WebSocket websocket) {
                        L.e("WEB_SOCKET", "onDisConnect");
                        // mSocketHandler is required as well, so once disConnect() has cleared it,
                        // socket drops no longer reach the listener.
                        if (listener != null && mSocketHandler != null) {
                            listener.onDisConnect();
                        }
                    }

                    @Override
                    public void onConnectError() {
                        // A failed handshake reaches the listener as an ordinary disconnect.
                        if (listener != null && mSocketHandler != null) {
                            listener.onDisConnect();
                        }
                    }
                });
            } catch (Exception e) {
                L.e(TAG, "socket url 异常--->" + e.getMessage());
            }
        }
    }

    /**
     * 携带参数,连接socket 区分房间和用户
     */
    public synchronized void connect(final String liveuid, final String stream) {
        mLiveUid = liveuid;
        mStream = stream;
        if (socketClient != null && socketClient.getConnectStatus() != NVWebSocketClient.ConnectStatus.CONNECT_SUCCESS //当前不是连接成功状态
                && socketClient.getConnectStatus() != NVWebSocketClient.ConnectStatus.CONNECTING) { //当前不是连接中
            //开始连接
            socketClient.connect();
        }
        // A client that disConnect() released gets a new handler for the room it joins again.
        if (mSocketHandler == null) {
            mSocketHandler = new SocketHandler(mListener);
        }
        if (mSocketHandler != null) {
            // The handler needs the uid to mark chat lines from the anchor.
            mSocketHandler.setLiveUid(liveuid);
        }
    }

    /**
     * disconnect 断开连接 释放资源
     */
    public void disConnect() {
        // Closing the socket also cancels any retry it had scheduled.
        if (socketClient != null) {
            socketClient.disconnect();
        }
        if (mSocketHandler != null) {
            // release() clears the handler's listener, so messages already queued are ignored when
            // they are handled.
            mSocketHandler.release();
        }
        mSocketHandler = null;
        // mLiveUid becomes null, and a later connect() must supply the room again.
        mLiveUid = null;
        mStream = null;
    }

    /**
     * 服务器向下传达信息的类型handler
     */
    private static class SocketHandler extends Handler {

        private SocketMessageListener mListener;
        private String mLiveUid;

        public SocketHandler(SocketMessageListener listener) {
            mListener = new WeakReference<>(listener).get();
        }

        public void setLiveUid(String liveUid) {
            mLiveUid = liveUid;
        }

        @Override
        public void handleMessage(Message msg) {
            // After release() the listener is null and every message is ignored.
            if (mListener != null) {
                // what 0 carries a Boolean for onConnect, 1 carries the raw socket text, and 2
                // signals a disconnect.
                switch (msg.what) {
                    case 0:
                        mListener.onConnect((Boolean) msg.obj);
                        break;
                    case 1:
                        processBroadcast((String) msg.obj);
                        break;
                    case 2:
                        mListener.onDisConnect();
                        break;
                }
            }
        }

        /**
         * 按消息类型分发服务器推送的socket消息
         *
         * @param socketMsg 服务器传回的消息
         */
        private void processBroadcast(String socketMsg) {
            L.e("收到socket--->" + socketMsg);
            SocketReceiveBean receiveBean = JSON.parseObject(socketMsg, SocketReceiveBean.class);
            // getData() returns the data member as a String, which is then parsed a second time
            // into a JSONObject.
            String data = receiveBean.getData();
            JSONObject map = JSON.parseObject(data);
            //拿到发过来的msg_type,根据不同类型写不同的推送方式
            String msg_type = map.getString("msg_type");

            // An empty or missing msg_type is ignored. Any exception while reading fields, such as
            // a missing nested object, ends handling of this message in the catch below.
            if (!TextUtils.isEmpty(msg_type)) {
                try {
                    switch (msg_type) {
                        // These four types all become a type 1 system line whose text is the "ct"
                        // field.
                        case "sys_group":
                        case "sys_all":
                        case "personal_msg":
                        case "msg_tip":
                            systemChatMessage(map.getString("ct"));
                            break;
                        case "user_out"://踢人
                            // The kicked uid goes to onKick, and a chat line built from the
                            // sender's fields follows.
                            mListener.onKick(map.getString("kick_uid"));
                            //添加踢出信息
                            LiveChatBean tickBean = new LiveChatBean();
                            tickBean.setId(map.getString("uid"));
                            tickBean.setUserNiceName(map.getString("nicename"));
                            tickBean.setLevel(map.getString("level"));
                            // If mLiveUid is null this equals call throws, the catch below takes
                            // over, and the listener gets no chat line.
                            tickBean.setAnchor(mLiveUid.equals(map.getString("uid")));
                            // A u_type of "2" marks the sender as a manager.
                            tickBean.setManager("2".equals(map.getString("u_type")));
                            tickBean.setContent(map.getString("ct"));
                            tickBean.setLiangName(map.getString("liangname"));//靓号
                            tickBean.setVipType(map.getString("vip"));       //VIP类型
                            mListener.onChat(tickBean);
                            break;
                        case "user_mute":
                            //添加禁言信息
                            String ct = map.getString("ct");
                            systemChatMessage(ct);
                            // The system line is added before onShutUp receives the muted uid and
                            // the text.
                            mListener.onShutUp(map.getString("touid"), ct);
                            break;
                        case "user_admin":
                        case "user_admin_no":
                            systemChatMessage(map.getString("ct"));
                            // getIntValue gives action 0 when the field is missing.
                            mListener.onSetAdmin(map.getString("touid"), map.getIntValue("action"));
                            break;
                        case "msg"://聊天
                            LiveChatBean msgBean = new LiveChatBean();
                            msgBean.setId(map.getString("uid"));
                            msgBean.setUserNiceName(map.getString("nicename"));
                            msgBean.setLevel(map.getString("level"));
                            msgBean.setAnchor(mLiveUid.equals(map.getString("uid")));
                            msgBean.setManager("2".equals(map.getString("u_type")));
                            msgBean.setContent(map.getString("ct"));
                            int heart = map.getIntValue("heart");
                            msgBean.setHeart(heart);
                            // Any positive heart count turns the line into type 4; for example,
                            // heart 3 gives type 4, while 0 keeps the default type.
                            if (heart > 0) {
                                msgBean.setType(4);
                            }
                            msgBean.setLiangName(map.getString("liangname"));//靓号
                            msgBean.setVipType(map.getString("vip"));//VIP类型
                            mListener.onChat(msgBean);
                            break;
                        case "user_in"://进入房间
                            //添加进入房间这条消息
                            LiveChatBean chatBean = new LiveChatBean();
                            // Type 3 marks an entry line; its content is the localized
                            // live_enter_room string, not server text.
                            chatBean.setType(3);
                            chatBean.setId(map.getString("uid"));
                            chatBean.setUserNiceName(map.getString("nicename"));
                            chatBean.setLevel(map.getString("level"));
                            chatBean.setVipType(map.getString("vip"));
                            chatBean.setManager("2".equals(map.getString("u_type")));
                            chatBean.setContent(WordUtil.getString(R.string.live_enter_room));
                            //添加到观众列表的信息，需要添加观众头像
                            LiveUserGiftBean userBean = new LiveUserGiftBean();
                            userBean.setId(map.getString("uid"));
                            userBean.setUserNiceName(map.getString("nicename"));
                            userBean.setLevel(map.getString("level"));
                            userBean.setVip(map.getString("vip"));
                            userBean.setAvatar(map.getString("avatar"));

                            mListener.onEnterRoom(new LiveEnterRoomBean(userBean, chatBean));

                            //更新观众人数
                            mListener.onUpdateAudienceNum(map.getString("room_counts"));
                            break;
                        case "gift"://赠送礼物
                            LiveReceiveGiftBean receiveGiftBean = new LiveReceiveGiftBean();
                            receiveGiftBean.setAvatar(map.getString("avatar"));
                            receiveGiftBean.setUid(map.getString("uid"));
                            receiveGiftBean.setUserNiceName(map.getString("nicename"));
                            // Every gift field except the sender's details is read from the nested
                            // "ct" object.
                            receiveGiftBean.setGiftCount(map.getJSONObject("ct").getIntValue("gift_count"));
                            receiveGiftBean.setGiftId(map.getJSONObject("ct").getString("gift_id"));
                            // getInteger returns an Integer; if swf_type is missing, unboxing null
                            // throws and the whole gift message is dropped.
                            int swf_type = map.getJSONObject("ct").getInteger("swf_type");
                            receiveGiftBean.setGiftType(swf_type);

                            //礼物的图标
                            receiveGiftBean.setGiftIcon(map.getJSONObject("ct").getString("gift_icon"));

                            //礼物的地址
                            String gifUrl = map.getJSONObject("ct").getString("swf");
                            receiveGiftBean.setGifUrl(gifUrl);

                            receiveGiftBean.setGiftName(map.getJSONObject("ct").getString("gift_name"));

                            int gif = 0;
                            // The check is case-sensitive. For example, "a.svga" gives 1, while
                            // "a.mp4", "a.GIF" or an empty URL give 0.
                            if (!TextUtils.isEmpty(gifUrl) && (gifUrl.endsWith(".gif") || gifUrl.endsWith(".svga"))) {
                                gif = 1;
                            }
                            receiveGiftBean.setGif(gif);

                            //赠送礼物内容
                            LiveChatBean giftChatBean = new LiveChatBean();
                            giftChatBean.setUserNiceName(receiveGiftBean.getUserNiceName());//昵称
                            giftChatBean.setLevel(map.getString("level"));//等级
                            giftChatBean.setId(map.getString("uid"));
                            giftChatBean.setLiangName(map.getString("liangname"));//靓号
                            // For gift messages the VIP type is read from "vip_type"; the other
                            // types here read "vip".
                            giftChatBean.setVipType(map.getString("vip_type"));//VIP类型
                            giftChatBean.setType(2);
                            // Type 2 gift line. Its content is live_send_gift_1, then the count,
                            // then live_send_gift_2, then the gift name, e.g. 5 of a gift named
                            // Rose gives the two strings around "5" followed by "Rose".
                            giftChatBean.setContent(WordUtil.getString(R.string.live_send_gift_1) + receiveGiftBean.getGiftCount() + WordUtil.getString(R.string.live_send_gift_2) + receiveGiftBean.getGiftName());
                            receiveGiftBean.setLiveChatBean(giftChatBean);

                            receiveGiftBean.setLevel(map.getString("level"));
                            mListener.onSendGift(receiveGiftBean);
                            // The room's vote total is forwarded as a string after the gift
                            // itself.
                            mListener.onUpdateGiftNum(map.getString("votes_total"));
                            break;
                        case "msg_screen"://弹幕
                            LiveDanMuBean liveDanMuBean = new LiveDanMuBean();
                            liveDanMuBean.setAvatar(map.getString("avatar"));
                            liveDanMuBean.setUserNiceName(map.getString("nicename"));
                            liveDanMuBean.setLevel(map.getString("level"));
                            liveDanMuBean.setContent(map.getString("ct"));
                            liveDanMuBean.setUid(map.getString("uid"));
                            mListener.onSendDanMu(liveDanMuBean);
                            break;
                        case "updateVotes":
                            // getIntValue gives isfirst 0 when the field is missing.
                            mListener.onUpdateVotes(
                                    map.getString("uid"),
                                    map.getString("votes"),
                                    map.getIntValue("isfirst"));
                            break;
                        case "user_leave":  //离开房间
                            //更新观众人数
                            UserBean u = new UserBean();
                            u.setAvatar(map.getString("avatar"));
                            u.setUserNiceName(map.getString("nicename"));
                            u.setLevel(map.getString("level"));
                            u.setId(map.getString("uid"));
                            // The departing user is reported before the new audience count.
                            mListener.onLeaveRoom(u);
                            mListener.onUpdateAudienceNum(map.getString("room_counts"));
                            break;
                        case "live_disabled": //后台超管关播，随后同样结束直播
                            // With no break, live_disabled calls onSuperCloseLive and then
                            // onLiveEnd.
                            mListener.onSuperCloseLive();
                        case "live_stop":     //主播关闭直播间
                            mListener.onLiveEnd();
                            break;
                        case "requestFans":   //主播专用，获取僵尸粉
                            // The path is ct.data.info[0].list. An empty info array or any missing
                            // level throws, and the catch drops the message.
                            JSONObject obj = map.getJSONObject("ct");
                            JSONObject resultJson = obj.getJSONObject("data");
                            JSONArray infoJson = resultJson.getJSONArray("info");
                            JSONObject listJson = infoJson.getJSONObject(0);
                            String s = listJson.getString("list");
                            L.e("僵尸粉--->" + s);

                            // The list string is parsed a third time into LiveUserGiftBean
                            // objects.
                            List<LiveUserGiftBean> list = JSON.parseArray(s, LiveUserGiftBean.class);

                            mListener.addFakeFans(list);
                            break;
                        case "light":         //点亮
                            mListener.onLight();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds a type 1 line holding only text, with no sender fields.
         */
        private void systemChatMessage(String content) {
            LiveChatBean bean = new LiveChatBean();
            bean.setContent(content);
            bean.setType(1);
            mListener.onChat(bean);
        }

        /**
         * Leaves the handler in place but makes handleMessage ignore everything from now on.
         */
        public void release() {
            mListener = null;
        }
    }

    public void send(SocketSendBean sendBean) {
    }
}
