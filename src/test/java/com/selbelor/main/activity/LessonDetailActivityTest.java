/*
 * Tests the lesson detail screen against the test server, logged in as user 1001. Each case builds
 * the screen with open(), which copies a lesson row from the server's store into the intent, then
 * drives the views and checks both the widgets and the store. The cases cover video playback and
 * comment paging and publishing, a comment refused for lack of a lesson, the like toggle, gift
 * sending against the coin balance, and sharing through ShareSDK with texts read from SpUtil.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.main.R;
import com.selbelor.main.bean.LessonDetailBean;
import com.selbelor.main.utils.MyJzvdStd;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LessonDetailActivity on the stand-in's lessons, logged in as user 1001 (500 coins).
 */
public class LessonDetailActivityTest extends StandInTest {

    /** The screen on a lesson of the stand-in, with the like count and state given. */
    private static ActivityController<LessonDetailActivity> open(String id, String likes, String isLike) {
        // Title, thumb, href and type come from the store, so the asserts below can compare
        // against the same row; likes and is_like come from the caller instead, so a case can
        // start the count and the liked state out of step with the store.
        JSONObject row = server.store.row("lessons", id);
        LessonDetailBean bean = new LessonDetailBean();
        bean.setId(id);
        bean.setTitle(row.getString("title"));
        bean.setThumb(row.getString("thumb"));
        bean.setHref(row.getString("href"));
        bean.setType(row.getString("type"));
        bean.setLikes(likes);
        bean.setIs_like(isLike);
        // setup() runs create, start and resume, so the player and the first comment load have
        // already started when the controller is returned.
        return Robolectric.buildActivity(LessonDetailActivity.class, new Intent().putExtra("data", bean)).setup();
    }

    @Test
    public void lessonPlaysUnderItsTitleWithItsCommentsPagedAndPublished() throws Exception {
        LessonDetailActivity activity = open("2", "5", "0").get();
        assertEquals("基金定投实战", ((TextView) activity.findViewById(R.id.v_title)).getText().toString());
        MyJzvdStd player = activity.findViewById(R.id.jz_video);
        // The player must carry the lesson's href from the store and be the player Jzvd currently
        // tracks, which shows that playback was started, not only laid out.
        assertEquals(server.store.row("lessons", "2").getString("href"), player.jzDataSource.getCurrentUrl());
        assertEquals(player, Jzvd.CURRENT_JZVD);
        assertEquals(View.VISIBLE, player.share.getVisibility());

        RecyclerView comments = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        // The first page holds 20 comments; scrolling far past the end asks for the next page,
        // which brings the total to 23.
        await(() -> comments.getAdapter().getItemCount() == 20);
        comments.scrollBy(0, 100000);
        await(() -> comments.getAdapter().getItemCount() == 23);

        click(activity.findViewById(R.id.publishPJ));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentInput)).setText("定投第24周打卡");
        click(dialog.findViewById(R.id.commentSend));
        // Publishing reloads from the first page, so the count falls back to 20 and the new
        // comment sits at position 0.
        await(() -> comments.getAdapter().getItemCount() == 20
                && "定投第24周打卡".equals(((TextView) row(comments, 0).findViewById(R.id.tv_pjcontent)).getText().toString()));
        // The store records the comment under the logged-in uid, 1001.
        assertEquals("1001", server.store.find("comments", "content", "定投第24周打卡").getString("uid"));
    }

    @Test
    public void aCommentWithoutALessonIsRefusedByTheServer() throws Exception {
        // No "data" extra is passed, so the screen has no lesson id, and the server answers the
        // publish with an error toast.
        LessonDetailActivity activity = Robolectric.buildActivity(LessonDetailActivity.class).setup().get();
        click(activity.findViewById(R.id.publishPJ));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentInput)).setText("没有课程");
        click(dialog.findViewById(R.id.commentSend));
        await(() -> "课程不存在".equals(toast()));
        // The refused comment must not reach the store.
        assertNull(server.store.find("comments", "content", "没有课程"));
    }

    @Test
    public void likeFollowsTheStandInAndItsCountNeverGoesBelowZero() throws Exception {
        // Starting at 12 likes and not liked: one click should reach 13 on screen and in the
        // store, and a second click should go back to 12.
        LessonDetailActivity activity = open("1", "12", "0").get();
        ImageView collect = activity.findViewById(R.id.collect);
        TextView count = activity.findViewById(R.id.collectNum);
        // lb_pic_018 is the drawable for the unliked state; lb_pic_019 below is the liked one.
        assertEquals(R.mipmap.lb_pic_018, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        await(() -> "13".equals(count.getText().toString()));
        assertEquals("13", server.store.row("lessons", "1").getString("likes"));
        collect.performClick();
        await(() -> "12".equals(count.getText().toString()));
        assertEquals(R.mipmap.lb_pic_018, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Liking and then unliking leaves no row in lesson_likes.
        assertTrue(server.store.rows("lesson_likes", null).isEmpty());

        // liked on the stand-in while the screen counts 0: unliking keeps 0
        server.store.insert("lesson_likes", StubServer.obj("uid", "1001", "videoid", "3"));
        // The screen shows 0 likes while the store already has the like; the unlike must switch
        // the icon back but keep the count at 0, not -1.
        LessonDetailActivity other = open("3", "0", "1").get();
        ImageView otherCollect = other.findViewById(R.id.collect);
        assertEquals(R.mipmap.lb_pic_019, shadowOf(otherCollect.getDrawable()).getCreatedFromResId());
        otherCollect.performClick();
        await(() -> shadowOf(otherCollect.getDrawable()).getCreatedFromResId() == R.mipmap.lb_pic_018);
        assertEquals("0", ((TextView) other.findViewById(R.id.collectNum)).getText().toString());
    }

    @Test
    public void giftsComeFromTheStandInAndSendingMovesCoinsOrIsRefused() throws Exception {
        // The controller is kept so the screen can be destroyed at the end and the gift cache
        // checked.
        ActivityController<LessonDetailActivity> controller = open("1", "12", "0");
        click(controller.get().findViewById(R.id.gift));
        // The gift dialog is a support DialogFragment, so it is found by its tag and its Dialog is
        // taken from there.
        Dialog dialog = ((android.support.v4.app.DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("LessonGiftDialog")).getDialog();
        RecyclerView gifts = dialog.findViewById(R.id.giftList);
        TextView coin = dialog.findViewById(R.id.coin);
        // Both the two gifts and the 500-coin balance load asynchronously, so the wait covers
        // both.
        await(() -> gifts.getAdapter().getItemCount() == 2 && "500".equals(coin.getText().toString()));
        // Loading the list also caches it as JSON in CommonAppConfig, with the first gift's name
        // checked here.
        assertEquals("鲜花", JSON.parseArray(CommonAppConfig.getInstance().getGiftListJson()).getJSONObject(0).getString("giftname"));

        // Selecting gift 0 and sending it takes 500 down to 490, so that gift costs 10, and user
        // 1002's votes rise to 10.
        click(row(gifts, 0));
        click(dialog.findViewById(R.id.send));
        await(() -> "490".equals(coin.getText().toString()));
        assertEquals(490, server.store.user("1001").getIntValue("coin"));
        assertEquals(10, server.store.user("1002").getIntValue("votes"));

        // With only 5 coins left, fewer than the 10 the gift costs, sending is refused and neither
        // the sender's coins nor user 1002's votes change.
        server.store.user("1001").put("coin", 5);
        click(dialog.findViewById(R.id.send));
        await(() -> "余额不足".equals(toast()));
        assertEquals(5, server.store.user("1001").getIntValue("coin"));
        assertEquals(10, server.store.user("1002").getIntValue("votes"));

        // Destroying the screen clears the cached gift list JSON.
        controller.pause().stop().destroy();
        assertNull(CommonAppConfig.getInstance().getGiftListJson());
    }

    @Test
    public void aShareChoiceGoesToShareSdkWithThePrefsTexts() throws Exception {
        // The four SHARE_* prefs are read when sharing, and each one is asserted unchanged on the
        // parameters ShareSDK receives.
        SpUtil.getInstance().setStringValue("SHARE_TITLE", "好课推荐");
        SpUtil.getInstance().setStringValue("SHARE_CONTENT", "一起来学理财");
        SpUtil.getInstance().setStringValue("SHARE_URL", StubServer.HOST + "/share");
        SpUtil.getInstance().setStringValue("SHARE_IMGURL", StubServer.HOST + "/share.png");
        LessonDetailActivity activity = open("1", "12", "0").get();
        click(((MyJzvdStd) activity.findViewById(R.id.jz_video)).share);
        LinearLayout choices = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LiveShareDialogFragment")).getDialog().findViewById(R.id.shareList);
        // The share dialog lists 4 choices; index 2 is the moments entry, which maps to the
        // WechatMoments platform.
        assertEquals(4, choices.getChildCount());
        assertEquals("朋友圈", ((TextView) choices.getChildAt(2).findViewById(R.id.name)).getText().toString());
        click(choices.getChildAt(2));
        Platform.ShareParams shared = ShareSDK.getPlatform(WechatMoments.NAME).getLastShareParams();
        assertEquals("好课推荐", shared.getTitle());
        assertEquals("一起来学理财", shared.getText());
        assertEquals(StubServer.HOST + "/share", shared.getUrl());
        assertEquals(StubServer.HOST + "/share.png", shared.getImageUrl());
    }
}
