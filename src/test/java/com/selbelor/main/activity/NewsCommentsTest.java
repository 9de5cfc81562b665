/*
 * Drives the news detail screen and the comment detail screen against StubServer under
 * Robolectric, checking that comments and replies are published, refused when blank, deleted and
 * opened, and that the counters on both screens follow. openNews must run first in each test: it
 * fetches the news list, opens the item, completes the page load by hand and waits for the seeded
 * comment, filling the three fields the tests read. The send and deleteRow helpers take any
 * activity or list, so both screens reuse them, and the server's store is queried afterwards to
 * confirm each change reached it.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selbelor.StandInTest;
import com.selbelor.common.bean.LessonPJBean;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.main.R;
import com.selbelor.main.bean.NewsBean;
import com.selbelor.main.http.MainHttpUtil;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * NewsDetailActivity and PJDetailActivity on news 1 of the stand-in (one comment, by user 1003,
 * with one reply by 1001).
 */
public class NewsCommentsTest extends StandInTest {
    /**
     * Set by openNews; null until it has run, so every test calls it before touching these.
     */
    private NewsDetailActivity news;
    private RecyclerView comments;
    private TextView commentCount;

    /** Opens news 1 from the news list, its page finished loading, and waits for its comments. */
    private void openNews() throws Exception {
        // fetch runs getNewsList for page 1 and hands back the response strings; the first is
        // parsed, its "list" array is mapped to NewsBean and index 1 is taken, the item whose page
        // URL the next assert expects to end in /news/1.
        NewsBean bean = JSON.parseArray(JSON.parseObject(fetch(cb -> MainHttpUtil.getNewsList(1, cb))[0])
                .getString("list"), NewsBean.class).get(1);
        // setup() runs the activity through create, start and resume with the bean in the "data"
        // extra.
        news = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("data", bean)).setup().get();
        LinearLayout head = news.findViewById(R.id.headView);
        // The header is read by child position (web view at 1, count label at 3), so reordering
        // the header layout breaks these casts.
        WebView web = (WebView) head.getChildAt(1);
        assertEquals(StubServer.HOST + "/news/1", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The shadow WebView never finishes a load by itself, so the test calls the client's
        // onPageFinished before waiting for the comments.
        shadowOf(web).getWebViewClient().onPageFinished(web, bean.getUrl());
        comments = ((CommonRefreshView) news.findViewById(R.id.refreshView)).getRecyclerView();
        await(() -> comments.getAdapter().getItemCount() == 1);
        commentCount = (TextView) head.getChildAt(3);
        // The label uses full-width parentheses, as in 评论（1）; a plain "(" would not match.
        assertEquals("评论（1）", commentCount.getText().toString());
    }

    /** Writes a comment in the screen's CommentEditDialog and sends it. */
    private static Dialog send(android.app.Activity activity, String text) throws Exception {
        // The dialog opened by publishPJ is taken as the latest shown dialog, so no other dialog
        // may open in between.
        click(activity.findViewById(R.id.publishPJ));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentInput)).setText(text);
        click(dialog.findViewById(R.id.commentSend));
        // The dialog is returned so a caller can check that a successful send closed it.
        return dialog;
    }

    /**
     * Taps the row's delete button, then the right-hand button of the confirmation dialog that
     * appears.
     */
    private static void deleteRow(RecyclerView list, int position) throws Exception {
        click(row(list, position).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.action_right));
    }

    @Test
    public void newsCommentsArePublishedRefusedWhenEmptyDeletedAndOpened() throws Exception {
        openNews();
        // Whitespace-only text is refused with a toast, and the count of news-type comment rows on
        // the server stays at 2.
        send(news, "  ");
        assertEquals("请输入评论内容", toast());
        assertEquals(2, server.store.rows("comments", c -> "news".equals(c.getString("type"))).size());

        Dialog dialog = send(news, "降准利好银行");
        // The new comment is expected at row 0, above the seeded one, and the header count rises
        // from 1 to 2.
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertFalse(dialog.isShowing());
        assertEquals("评论（2）", commentCount.getText().toString());
        assertEquals("降准利好银行", ((TextView) row(comments, 0).findViewById(R.id.tv_pjcontent)).getText().toString());

        deleteRow(comments, 0);
        await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("评论（1）", commentCount.getText().toString());
        // Deleting must also remove the row on the server, so a lookup by its content finds
        // nothing.
        assertEquals(null, server.store.find("comments", "content", "降准利好银行"));

        click(row(comments, 0));
        // Tapping the remaining comment opens PJDetailActivity with that comment's LessonPJBean,
        // id "5", in the "data" extra.
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(PJDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", ((LessonPJBean) next.getSerializableExtra("data")).getId());
    }

    @Test
    public void replyRaisesTheCountHereAndOnTheListScreenAndDeletingOwnLowersIt() throws Exception {
        openNews();
        click(row(comments, 0));
        // The detail screen is built from the intent the news screen started, passed through
        // parceled() from the base class before use.
        PJDetailActivity pj = Robolectric.buildActivity(PJDetailActivity.class,
                parceled(shadowOf(news).getNextStartedActivity())).setup().get();
        RecyclerView replies = ((CommonRefreshView) pj.findViewById(R.id.refreshView)).getRecyclerView();
        TextView replyNum = pj.findViewById(R.id.replyNum);
        await(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("利好来了", ((TextView) pj.findViewById(R.id.content)).getText().toString());
        assertEquals("1", replyNum.getText().toString());

        send(pj, "同意");
        await(() -> replies.getAdapter().getItemCount() == 2);
        assertEquals("2", replyNum.getText().toString());
        assertEquals("同意", ((TextView) row(replies, 1).findViewById(R.id.tv_pjcontent)).getText().toString());
        // The news screen stays alive behind the detail screen, and its row 0 reply count must
        // also read 2 after the reply.
        assertEquals("2", ((TextView) row(comments, 0).findViewById(R.id.replyNum)).getText().toString());

        // Row 1 is the reply just sent; deleting it drops both counts back to 1 and removes it
        // from the store.
        deleteRow(replies, 1);
        await(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("1", replyNum.getText().toString());
        assertEquals("1", ((TextView) row(comments, 0).findViewById(R.id.replyNum)).getText().toString());
        assertEquals(null, server.store.find("comments", "content", "同意"));
    }
}
