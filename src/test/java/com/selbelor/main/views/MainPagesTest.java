package com.selbelor.main.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.main.R;
import com.selbelor.main.StandInTest;
import com.selbelor.main.activity.NewsDetailActivity;
import com.selbelor.main.bean.NewsBean;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news and help pages shown in a plain screen, as the main screen shows them.
 */
public class MainPagesTest extends StandInTest {

    private static RecyclerView list(AbsMainViewHolder page) {
        return ((com.selbelor.common.custom.CommonRefreshView) page.getContentView().findViewById(R.id.refreshView)).getRecyclerView();
    }

    @Test
    public void newsPageListsTheNewsNewestFirstAndOpensOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        MainFinanceNewsViewHolder page = new MainFinanceNewsViewHolder(activity, parent);
        page.addToParent();
        page.loadData();
        RecyclerView news = list(page);
        await(() -> news.getAdapter().getItemCount() == 2);
        assertEquals("A股三大指数集体收涨", ((TextView) row(news, 0).findViewById(R.id.title)).getText().toString());
        click(row(news, 1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        NewsBean bean = (NewsBean) started.getSerializableExtra("data");
        assertEquals(StubServer.HOST + "/news/1", bean.getUrl());
        assertEquals("1", bean.getComments());
    }

    @Test
    public void helpPageListsTheHelpDocumentsAndOpensOneInTheWebView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        HelpCenterViewHolder page = new HelpCenterViewHolder(activity, parent, "4");
        page.addToParent();
        RecyclerView docs = list(page);
        await(() -> docs.getAdapter().getItemCount() == 3);
        assertEquals("如何观看付费课程", ((TextView) row(docs, 1).findViewById(R.id.title)).getText().toString());
        click(row(docs, 1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StubServer.HOST + "/doc/5?uid=1001&token=3f9c1a7e5b2d4c8a9e0f1b2c3d4e5f60", started.getStringExtra("url"));
    }
}
