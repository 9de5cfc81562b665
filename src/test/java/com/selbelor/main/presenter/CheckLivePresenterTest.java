/*
 * Checks CheckLivePresenter.watchLive against StubServer for a free room, a paid room and an ended
 * room, each call made from a bare Activity built before every test. Outcomes are read from the
 * intent the activity starts, the pay dialog, the latest toast and coin or votes balances in the
 * server store. The paid test first tries as user 1001, then logs in as 1002 and pays, then calls
 * again to show a bought room is not charged twice.
 */
package com.selbelor.main.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.R;
import com.selbelor.live.activity.LiveAudienceActivity;
import com.selbelor.live.bean.LiveBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckLivePresenterTest extends StandInTest {
    /**
     * Plain Activity that only hosts the presenter and records what it starts.
     */
    private Activity activity;
    private CheckLivePresenter presenter;

    @Before
    public void openPresenter() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new CheckLivePresenter(activity);
    }

    private static void login(String uid, String token) {
        CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
    }

    private static LiveBean live(String uid) {
        LiveBean bean = new LiveBean();
        bean.setUid(uid);
        return bean;
    }

    /**
     * Polls up to 10 s for the next started intent; the one-slot array lets the lambda hand it
     * out, and the test fails if none appears.
     */
    private Intent started() throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(Idle.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        return started[0];
    }

    /** Waits for the pay dialog that appears after dialog "before", and confirms it. */
    private void confirmPayDialog(Dialog before, String text) throws Exception {
        // Comparing with "before" skips a dialog already on screen; the btn_confirm check waits
        // for the pay dialog and not some other one.
        assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void freeRoomOpensTheAudienceScreen() throws Exception {
        // The key and position passed here come back unchanged as the "key" and "position" extras.
        presenter.watchLive(live("1002"), "liveClass", 3);
        Intent intent = started();
        assertEquals(LiveAudienceActivity.class.getName(), intent.getComponent().getClassName());
        LiveBean bean = (LiveBean) intent.getSerializableExtra("liveBean");
        assertEquals("午间盘面解读", bean.getTitle());
        assertEquals("王老师", bean.getUser_nicename());
        assertEquals(1, intent.getIntExtra("liveType", -1));
        assertEquals("liveClass", intent.getStringExtra("key"));
        assertEquals(3, intent.getIntExtra("position", -1));
    }

    @Test
    public void paidRoomIsRefusedWithoutCoinsAndEnteredWithThem() throws Exception {
        // Built from the configured coin name, so the expected text follows whatever name the
        // config holds.
        String prompt = "本房间为收费房间，需要支付800" + CommonAppConfig.getInstance().getCoinName();
        presenter.watchLive(live("1003"), "liveClass", 1);
        confirmPayDialog(ShadowDialog.getLatestDialog(), prompt);
        // User 1001 cannot cover 800: a toast refuses, nothing starts, and its coin balance stays
        // at 500.
        assertTrue(Idle.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(500, server.store.user("1001").getIntValue("coin"));

        // Switches the logged-in user so the next attempt is paid by 1002.
        login("1002", "8a1b2c3d4e5f60718293a4b5c6d7e8f9");
        presenter.watchLive(live("1003"), "liveClass", 1);
        confirmPayDialog(ShadowDialog.getLatestDialog(), prompt);
        Intent intent = started();
        assertEquals("1003", ((LiveBean) intent.getSerializableExtra("liveBean")).getUid());
        assertEquals(0, intent.getIntExtra("liveType", -1));
        assertEquals(800, intent.getIntExtra("liveTypeVal", -1));
        // Worked numbers: 1002 ends with 200 after paying 800, so it held 1000, and the 800 lands
        // as votes on the room owner 1003.
        assertEquals(200, server.store.user("1002").getIntValue("coin"));
        assertEquals(800, server.store.user("1003").getIntValue("votes"));

        // bought once: the next visit goes straight in
        presenter.watchLive(live("1003"), "liveClass", 1);
        // No pay dialog this time; started() alone succeeds, and the balance stays 200.
        started();
        assertEquals(200, server.store.user("1002").getIntValue("coin"));
    }

    @Test
    public void endedRoomShowsTheServersMessage() throws Exception {
        // The server answers for this room with a message that is shown as a toast, and no screen
        // opens.
        presenter.watchLive(live("1001"), "liveClass", 0);
        assertTrue(Idle.until(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
