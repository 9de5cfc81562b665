/*
 * Drives LiveAudienceActivity against the server's live room socket, reached through the inherited
 * server.live. Before each test the logged-in user is loaded through MainHttpUtil.getBaseInfo;
 * open() then builds the activity for room 1002 from a LiveBean extra. Tests tell when a socket
 * joined or left by polling server.live.roomCount and the audience count text. One test checks
 * that two activities in a room see each other's count and chat; the other checks the avatar and
 * ranking routes, the JoinRoomFailEvent toast, and that a live_stop broadcast closes the screen.
 */
package com.selbelor.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.live.R;
import com.selbelor.live.bean.JoinRoomFailEvent;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.selbelor.server.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveAudienceActivityTest extends StandInTest {

    @Before
    public void loadUser() throws Exception {
        MainHttpUtil.getBaseInfo(null);
        // getBaseInfo with a null callback still stores the user bean; the chat lines checked
        // below carry this user's nickname.
        assertTrue(Idle.until(() -> CommonAppConfig.getInstance().getUserBean() != null, 10000));
    }

    private static ActivityController<LiveAudienceActivity> open() {
        LiveBean bean = new LiveBean();
        bean.setUid("1002");
        bean.setTitle("午间盘面解读");
        bean.setUser_nicename("王老师");
        bean.setStream("1002_1717500000");
        bean.setPull("http://127.0.0.1:8090/phonelive/live/1002_1717500000.mp4");
        bean.setNums("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAudienceActivity.class);
        // The activity reads its room from the liveBean extra; setup() runs the lifecycle through
        // resume.
        intent.putExtra("liveBean", bean);
        return Robolectric.buildActivity(LiveAudienceActivity.class, intent).setup();
    }

    private static String text(LiveAudienceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chat lines as the chat list's adapter shows them. */
    private static List<String> chat(LiveAudienceActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.chatRecyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds every position into a fresh holder of view type 0 instead of reading the
            // list's children, so rows not laid out are read too; each row's itemView must be a
            // TextView.
            RecyclerView.ViewHolder vh = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(vh, i);
            out.add(((TextView) vh.itemView).getText().toString());
        }
        return out;
    }

    @Test
    public void twoClientsInOneRoomSeeEachOthersChatAndCount() throws Exception {
        ActivityController<LiveAudienceActivity> first = open();
        LiveAudienceActivity a = first.get();
        // The first socket is in the room before the second opens, so the second join is what
        // moves both counts to 2人.
        assertTrue(Idle.until(() -> server.live.roomCount("1002") == 1, 10000));
        ActivityController<LiveAudienceActivity> second = open();
        LiveAudienceActivity b = second.get();
        assertTrue(Idle.until(() -> "2人".equals(text(a, R.id.audienceNum)) && "2人".equals(text(b, R.id.audienceNum)), 10000));
        assertEquals("午间盘面解读", text(a, R.id.live_title));
        assertEquals("王老师", text(a, R.id.name));
        assertTrue(chat(a).contains("小明 进入了直播间"));

        ((EditText) a.findViewById(R.id.input)).setText("大家好");
        a.findViewById(R.id.btn_send).performClick();
        // The input is cleared at once, before the message comes back over the socket.
        assertEquals("", text(a, R.id.input));
        assertTrue(Idle.until(() -> chat(a).contains("小明：大家好") && chat(b).contains("小明：大家好"), 10000));

        // Destroying the second activity must make it leave the room on the server, which the
        // first screen sees as 1人.
        second.destroy();
        assertTrue(Idle.until(() -> "1人".equals(text(a, R.id.audienceNum)), 10000));
        assertEquals(1, server.live.roomCount("1002"));
        first.destroy();
        assertTrue(Idle.until(() -> server.live.roomCount("1002") == 0, 10000));
    }

    @Test
    public void anchorAndRankingRoutesAFailedJoinAndTheEndOfTheRoom() throws Exception {
        // Debug mode makes the route calls below show up as toasts naming their paths.
        ARouter.openDebug();
        ActivityController<LiveAudienceActivity> controller = open();
        LiveAudienceActivity a = controller.get();
        assertTrue(Idle.until(() -> server.live.roomCount("1002") == 1, 10000));

        a.findViewById(R.id.avatar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(RouteUtil.PATH_USER_HOME));
        a.findViewById(R.id.btn_contribute).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(RouteUtil.PATH_GIFT_RANK_LIST));

        JoinRoomFailEvent event = new JoinRoomFailEvent();
        event.setMsg("连接已断开，请重试");
        // Posted on the default EventBus; the activity shows the event's message as a toast.
        EventBus.getDefault().post(event);
        assertEquals("连接已断开，请重试", ShadowToast.getTextOfLatestToast());

        // Sent to every socket in room 1002; the activity shows the end toast and finishes.
        server.live.broadcast("1002", obj("msg_type", "live_stop"));
        assertTrue(Idle.until(a::isFinishing, 10000));
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        // Even after finishing, destroy must still leave the room, bringing the server count back
        // to 0.
        controller.destroy();
        assertTrue(Idle.until(() -> server.live.roomCount("1002") == 0, 10000));
    }
}
