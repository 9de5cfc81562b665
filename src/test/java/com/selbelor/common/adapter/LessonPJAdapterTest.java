/*
 * Fills a LessonPJAdapter that has a header view with three comments, then checks that a
 * reply-count update and a deletion land on the right rows. With the header at position 0, the
 * comment at list index i sits at row i + 1, so comment id 2 (B) is row 2. After comment 1 is
 * deleted, B and C move up to rows 1 and 2.
 */
package com.selbelor.common.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selbelor.StandInTest;
import com.selbelor.common.R;
import com.selbelor.common.bean.LessonPJBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * A comment list under a header row: changes reach the rows of the comments they are made to.
 */
public class LessonPJAdapterTest extends StandInTest {

    @Test
    public void underAHeaderTheChangedAndRemovedCommentsAreTheRowsThatChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView head = new TextView(activity);
        LessonPJAdapter adapter = new LessonPJAdapter(activity, true, head, "news");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.refreshData(JSON.parseArray("[{id:'1',uid:'9',content:'A',replies:'0'},"
                + "{id:'2',uid:'9',content:'B',replies:'0'},{id:'3',uid:'9',content:'C',replies:'0'}]", LessonPJBean.class));
        assertEquals("A", content(list, 1));

        // The reply count of comment 2 goes from "0" to "1".
        adapter.updateItem("2", true);
        assertEquals("1", ((TextView) row(list, 2).findViewById(R.id.replyNum)).getText().toString());

        adapter.deleteEval("1");
        assertEquals(head, row(list, 0));
        assertEquals("B", content(list, 1));
        assertEquals("C", content(list, 2));
    }

    private static String content(RecyclerView list, int position) {
        // row lays the list out again, so changes notified since the last call are bound first.
        return ((TextView) row(list, position).findViewById(R.id.tv_pjcontent)).getText().toString();
    }
}
