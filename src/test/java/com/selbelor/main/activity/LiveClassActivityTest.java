/*
 * Tests the live class list screen: it opens through LiveClassActivity.forward, shows the lives of
 * the given type together with a list of classes, narrows the lives when a class is picked, and
 * opens the audience screen for a live. Rows are built through each list's own adapter with
 * rows(), and Idle.until waits for the loads from the test server.
 */
package com.selbelor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.live.activity.LiveAudienceActivity;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveClassActivityTest extends StandInTest {

    /** The rows of a list, bound through its own adapter. */
    private static List<android.view.View> rows(RecyclerView list) {
        // Makes a new view holder for each position and binds it, so the rows exist even if the
        // RecyclerView has not laid them out; clicking them fires the listeners the adapter
        // attached during binding.
        List<android.view.View> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            out.add(vh.itemView);
        }
        return out;
    }

    /**
     * Reads the R.id.name text of every row, in adapter order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (android.view.View row : rows(list)) {
            out.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    @Test
    public void livesOfTheTypeThenOfTheChosenClassAndALiveOpens() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // forward only records the start intent on home, and that intent is then used to build the
        // real screen.
        LiveClassActivity.forward(home, "3", "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<LiveClassActivity> controller = Robolectric.buildActivity(LiveClassActivity.class, intent).setup();
        LiveClassActivity activity = controller.get();
        RecyclerView lives = ((CommonRefreshView) activity.findViewById(R.id.liveRefreshView)).getRecyclerView();
        // The class list is the CommonRefreshView that sits as the first child of classContainer.
        RecyclerView classes = ((CommonRefreshView) ((FrameLayout) activity.findViewById(R.id.classContainer)).getChildAt(0)).getRecyclerView();
        // Both lists start with 3 rows; the wait allows up to 10 seconds.
        assertTrue(Idle.until(() -> lives.getAdapter().getItemCount() == 3 && classes.getAdapter().getItemCount() == 3, 10000));
        assertEquals(Arrays.asList("午间盘面解读", "期货实战精讲", "外汇入门"), names(lives));
        assertEquals(Arrays.asList("股票", "期货", "外汇"), names(classes));

        Thread.sleep(600); // ClickUtil lets one click through each 500 ms
        // Picking the first class reloads the lives, keeping 2 of the 3, and sets that class's
        // name as the title.
        rows(classes).get(0).performClick();
        assertTrue(Idle.until(() -> lives.getAdapter().getItemCount() == 2, 10000));
        assertEquals(Arrays.asList("午间盘面解读", "外汇入门"), names(lives));
        assertEquals("股票", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        List<android.view.View> rows = rows(lives);
        // The first remaining live shows the live_ing marker and the second hides it.
        assertEquals(android.view.View.VISIBLE, rows.get(0).findViewById(R.id.live_ing).getVisibility());
        assertEquals(android.view.View.GONE, rows.get(1).findViewById(R.id.live_ing).getVisibility());

        // The same wait as before the class click, so that this click is not dropped by ClickUtil.
        Thread.sleep(600);
        rows.get(0).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it polled, so it can be checked after the
        // wait.
        assertTrue(Idle.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(LiveAudienceActivity.class.getName(), started[0].getComponent().getClassName());
        // The started audience screen receives the live as a serializable LiveBean whose uid is
        // 1002.
        assertEquals("1002", ((LiveBean) started[0].getSerializableExtra("liveBean")).getUid());
        controller.destroy();
    }
}
