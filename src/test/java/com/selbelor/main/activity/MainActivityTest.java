/*
 * Tests the main screen: the home page's lessons and lives, the news and help pages, lesson buying
 * with coins, and the location stored at start. page() shows a tab and returns its list, row() and
 * click() drive the lists, and next() takes the last screen started from the activity. Lists fill
 * from the test server, so every check first waits for the expected item count.
 */
package com.selbelor.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.live.activity.LiveAudienceActivity;
import com.selbelor.main.R;
import com.selbelor.main.bean.LessonDetailBean;
import com.selbelor.main.bean.NewsBean;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its home, news and help pages from the stand-in, the home page's lessons and
 * lives, and the location stored at start.
 */
public class MainActivityTest extends StandInTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list of the page at a tab's position, shown by clicking the tab. */
    private static RecyclerView page(MainActivity a, int tab) throws Exception {
        // Clicking the tab shows its page; the page's view is then taken as the ViewPager child at
        // the same index.
        click(((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(tab));
        ViewGroup page = (ViewGroup) ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(tab);
        return ((CommonRefreshView) page.findViewById(R.id.refreshView)).getRecyclerView();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static Intent next(MainActivity a) {
        // Takes and removes the next started intent, or gives null when none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pagesListTheStandInsLessonsLivesNewsAndHelpAndTheLocationIsStored() throws Exception {
        // Granting the permission and setting a last known network fix lets the screen read a
        // location at start without a location request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2357);
        here.setLongitude(121.5054);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainActivity a = open();
        RecyclerView lessons = page(a, 0);
        await(() -> lessons.getAdapter().getItemCount() == 3); // the live header and the two recommended lessons
        assertEquals("期权进阶（付费）", title(row(lessons, 1)));
        RecyclerView lives = row(lessons, 0).findViewById(R.id.liveRecycler);
        await(() -> lives.getAdapter().getItemCount() == 2);
        CommonAppConfig config = CommonAppConfig.getInstance();
        // The city arrives after a lookup, so the wait is on it, and the district and city code
        // are checked once it is set.
        await(() -> "上海市".equals(config.getCity()));
        assertEquals("浦东新区", config.getDistrict());
        assertEquals("021", config.getCityCode());

        RecyclerView news = page(a, 1);
        await(() -> news.getAdapter().getItemCount() == 2);
        click(row(news, 1));
        // The news row passes its NewsBean, whose url is built on the server host.
        NewsBean bean = (NewsBean) next(a).getSerializableExtra("data");
        assertEquals(StubServer.HOST + "/news/1", bean.getUrl());

        RecyclerView docs = page(a, 2);
        await(() -> docs.getAdapter().getItemCount() == 3);
        click(row(docs, 1));
        Intent doc = next(a);
        assertEquals(WebViewActivity.class.getName(), doc.getComponent().getClassName());
        // The help page opens the document in WebViewActivity with the logged-in uid and token
        // appended as query parameters.
        assertEquals(StubServer.HOST + "/doc/5?uid=1001&token=3f9c1a7e5b2d4c8a9e0f1b2c3d4e5f60", doc.getStringExtra("url"));
    }

    /** The pay dialog shown after the one before. */
    private static Dialog payDialog(Dialog before) throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog only counts when it is new, showing, and carries btn_confirm, so earlier
            // dialogs or other dialogs are not taken for the pay dialog.
            return d != null && d != before && d.isShowing() && d.findViewById(com.selbelor.common.R.id.btn_confirm) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeLessonOpensAndAPaidOneIsBoughtOnlyWithEnoughCoins() throws Exception {
        // User 1003 starts with too few coins for the paid lesson.
        CommonAppConfig.getInstance().setLoginInfo("1003", "c0ffee00112233445566778899aabbcc", true);
        MainActivity a = open();
        RecyclerView lessons = page(a, 0);
        await(() -> lessons.getAdapter().getItemCount() == 3);
        // Row 2 is free and opens its detail directly, with id 1.
        click(row(lessons, 2));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("1", ((LessonDetailBean) next(a).getSerializableExtra("data")).getId());

        click(row(lessons, 1));
        Dialog pay = payDialog(null);
        click(pay.findViewById(com.selbelor.common.R.id.btn_confirm));
        // Confirming the pay dialog without enough coins shows a refusal toast and opens nothing.
        await(() -> "余额不足".equals(toast()));
        assertNull(next(a));

        server.store.user("1003").put("coin", 120);
        click(row(lessons, 1));
        // With 120 coins the purchase goes through, leaves 21, so lesson 3 costs 99, and its
        // detail opens.
        click(payDialog(pay).findViewById(com.selbelor.common.R.id.btn_confirm));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        LessonDetailBean bought = (LessonDetailBean) next(a).getSerializableExtra("data");
        assertEquals("3", bought.getId());
        assertEquals(21, server.store.user("1003").getLongValue("coin"));
    }

    @Test
    public void moreLivesMoreLessonsAndALiveOpenTheirScreens() throws Exception {
        MainActivity a = open();
        RecyclerView lessons = page(a, 0);
        await(() -> lessons.getAdapter().getItemCount() == 3);
        View header = row(lessons, 0);
        RecyclerView lives = header.findViewById(R.id.liveRecycler);
        await(() -> lives.getAdapter().getItemCount() == 2);
        // More lives opens LiveClassActivity, and more lessons opens LessonActivity, both straight
        // from the click.
        click(header.findViewById(R.id.moreLive));
        Intent more = next(a);
        assertEquals(LiveClassActivity.class.getName(), more.getComponent().getClassName());
        click(row(lives, 0));
        // Opening a live waits on a server reply before the audience screen starts.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LiveAudienceActivity.class.getName(), next(a).getComponent().getClassName());

        click(header.findViewById(R.id.moreLesson));
        Intent all = next(a);
        assertEquals(LessonActivity.class.getName(), all.getComponent().getClassName());
        LessonActivity list = Robolectric.buildActivity(LessonActivity.class, all).setup().get();
        RecyclerView rows = ((CommonRefreshView) list.findViewById(R.id.refreshView)).getRecyclerView();
        await(() -> rows.getAdapter().getItemCount() == 3);
        // In the full lesson list, row 2 is the same free lesson with id 1 as on the home page.
        click(row(rows, 2));
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("1", ((LessonDetailBean) shadowOf(list).getNextStartedActivity().getSerializableExtra("data")).getId());
    }
}
