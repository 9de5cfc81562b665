/*
 * Shows one live room to a viewer. forward() packs the room into an Intent, and main() reads it
 * back, fills the header, plays the pull url, registers for EventBus and connects a SocketClient
 * with the anchor uid and stream. Socket callbacks then add chat, enter-room and gift lines to one
 * RecyclerView adapter and refresh the audience count. The end of the live shows a toast and
 * closes the page. onDestroy unregisters, disconnects the socket, cancels the enterRoom and
 * sendDanmu requests by tag and releases every player.
 */
package com.selbelor.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.live.R;
import com.selbelor.live.bean.JoinRoomFailEvent;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.live.bean.LiveChatBean;
import com.selbelor.live.bean.LiveDanMuBean;
import com.selbelor.live.bean.LiveEnterRoomBean;
import com.selbelor.live.bean.LiveReceiveGiftBean;
import com.selbelor.live.bean.LiveUserGiftBean;
import com.selbelor.live.http.LiveHttpUtil;
import com.selbelor.live.socket.SocketChatUtil;
import com.selbelor.live.socket.SocketClient;
import com.selbelor.live.socket.SocketMessageListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 观众直播间: the room's stream in the player, its anchor and audience count, and its chat over
 * the room's socket.
 */
public class LiveAudienceActivity extends AbsActivity implements SocketMessageListener, View.OnClickListener {

    /**
     * The LiveBean goes in as a Serializable extra because main() reads it back with
     * getSerializableExtra. liveType, liveTypeVal, key and position are stored in the Intent, but
     * main() reads none of them.
     */
    public static void forward(Context context, LiveBean liveBean, int liveType, int liveTypeVal, String key, int position) {
        Intent intent = new Intent(context, LiveAudienceActivity.class);
        intent.putExtra("liveBean", liveBean);
        intent.putExtra("liveType", liveType);
        intent.putExtra("liveTypeVal", liveTypeVal);
        intent.putExtra("key", key);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private LiveBean mLiveBean;
    /**
     * The anchor's uid, copied once in main(); it is used for the socket, the user home page and
     * the gift rank list.
     */
    private String mLiveUid;
    private TextView mAudienceNum;
    private EditText mInput;
    private RecyclerView mChatRecyclerView;
    private ChatAdapter mChatAdapter;
    private SocketClient mSocketClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_audience;
    }

    @Override
    protected void main() {
        // forward() must have put a liveBean extra; without one mLiveBean is null and getUid() on
        // the next line throws.
        mLiveBean = (LiveBean) getIntent().getSerializableExtra("liveBean");
        mLiveUid = mLiveBean.getUid();
        ((TextView) findViewById(R.id.live_title)).setText(mLiveBean.getTitle());
        ((TextView) findViewById(R.id.name)).setText(mLiveBean.getUser_nicename());
        ImageView avatar = findViewById(R.id.avatar);
        ImgLoader.displayAvatar(mContext, mLiveBean.getAvatar(), avatar);
        avatar.setOnClickListener(this);
        mAudienceNum = findViewById(R.id.audienceNum);
        // The count from the room bean shows at once, and socket updates later overwrite it
        // through the same method.
        onUpdateAudienceNum(mLiveBean.getNums());
        mInput = findViewById(R.id.input);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_contribute).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        mChatRecyclerView = findViewById(R.id.chatRecyclerView);
        mChatRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mChatAdapter = new ChatAdapter();
        mChatRecyclerView.setAdapter(mChatAdapter);
        JzvdStd player = findViewById(R.id.player);
        // pull is the play url for the player, while stream is passed with the uid to the socket
        // below.
        player.setUp(mLiveBean.getPull(), mLiveBean.getTitle());
        player.startVideo();
        // Registering before connect() means the subscriber is already in place when a join
        // failure is posted.
        EventBus.getDefault().register(this);
        // The activity is passed as the SocketMessageListener, so the socket's callbacks arrive at
        // the methods below.
        mSocketClient = new SocketClient(this);
        mSocketClient.connect(mLiveUid, mLiveBean.getStream());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // The typed text is trimmed before sending, and the field is cleared right after the
            // call.
            SocketChatUtil.sendChatMessage(mSocketClient, mInput.getText().toString().trim(), false, 0, 0);
            mInput.setText("");
        } else if (id == R.id.avatar) {
            // Only an is_attention of "1" counts as followed, and the anchor's level fills two of
            // the arguments.
            RouteUtil.forwardUserHome(mContext, mLiveUid, "", mLiveBean.getAvatar(), mLiveBean.getUser_nicename(),
                    mLiveBean.getSex(), mLiveBean.getLevel(), mLiveBean.getLevel(), 0, 0, "",
                    "1".equals(mLiveBean.getIs_attention()), "", false);
        } else if (id == R.id.btn_contribute) {
            RouteUtil.forwardGiftRankList(mLiveUid);
        } else if (id == R.id.btn_close) {
            finish();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posts it, so the toast
     * can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinRoomFailEvent(JoinRoomFailEvent e) {
        ToastUtil.show(e.getMsg());
    }

    /**
     * The line is appended at the end, only the new row is notified, and the list scrolls to it so
     * the newest line stays in view; for example, after a sixth line the list scrolls to index 5.
     */
    private void addChat(LiveChatBean bean) {
        mChatAdapter.mList.add(bean);
        mChatAdapter.notifyItemInserted(mChatAdapter.mList.size() - 1);
        mChatRecyclerView.scrollToPosition(mChatAdapter.mList.size() - 1);
    }

    /**
     * On this page the connection state, kicks, mutes, admin changes, leaves, gift totals, danmu,
     * votes, super close, fake fans and lights are ignored, since their callbacks are empty.
     */
    @Override
    public void onConnect(boolean successConn) {
    }

    @Override
    public void onDisConnect() {
    }

    @Override
    public void onChat(LiveChatBean bean) {
        addChat(bean);
    }

    @Override
    public void onKick(String touid) {
    }

    @Override
    public void onShutUp(String touid, String content) {
    }

    @Override
    public void onSetAdmin(String toUid, int isAdmin) {
    }

    @Override
    public void onEnterRoom(LiveEnterRoomBean bean) {
        // An enter-room frame shows as a chat line through the same path as ordinary chat.
        addChat(bean.getLiveChatBean());
    }

    @Override
    public void onLeaveRoom(UserBean bean) {
    }

    @Override
    public void onUpdateAudienceNum(String num) {
        // A null count shows as "0人", and "128" shows as "128人".
        mAudienceNum.setText(String.format("%s人", num == null ? "0" : num));
    }

    @Override
    public void onSendGift(LiveReceiveGiftBean bean) {
        addChat(bean.getLiveChatBean());
    }

    @Override
    public void onUpdateGiftNum(String votes) {
    }

    @Override
    public void onSendDanMu(LiveDanMuBean bean) {
    }

    @Override
    public void onUpdateVotes(String uid, String addVotes, int first) {
    }

    @Override
    public void onSuperCloseLive() {
    }

    @Override
    public void onLiveEnd() {
        ToastUtil.show(R.string.live_end);
        // finish() leads to onDestroy, which tears down the socket and the player.
        finish();
    }

    @Override
    public void addFakeFans(List<LiveUserGiftBean> list) {
    }

    @Override
    public void onLight() {
    }

    @Override
    protected void onDestroy() {
        // Each thing main() set up is released here before super.onDestroy() runs.
        EventBus.getDefault().unregister(this);
        mSocketClient.disConnect();
        LiveHttpUtil.cancel("enterRoom");
        LiveHttpUtil.cancel("sendDanmu");
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    /**
     * The chat lines: system text alone, others after the sender's name.
     */
    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This list belongs to the adapter and grows only through addChat; lines are never
         * removed.
         */
        final List<LiveChatBean> mList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
            // item layout's root must be a TextView, because binding casts itemView to one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_chat, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            LiveChatBean bean = mList.get(position);
            String text;
            // Type 1 shows the content alone, types 0 and 4 put a full-width colon after the name,
            // and any other type uses a space; for example, nickname 小明 with content 你好 and type 0
            // gives "小明：你好".
            if (bean.getType() == 1) {
                text = bean.getContent();
            } else if (bean.getType() == 0 || bean.getType() == 4) {
                text = bean.getUserNiceName() + "：" + bean.getContent();
            } else {
                text = bean.getUserNiceName() + " " + bean.getContent();
            }
            ((TextView) vh.itemView).setText(text);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
