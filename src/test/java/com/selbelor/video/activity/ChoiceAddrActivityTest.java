/*
 * Runs the place picker with the location fixed at one spot in Beijing, checks the nearby list and
 * keyword searches, and checks that confirming a checked place finishes with its address and
 * coordinates as result extras.
 */
package com.selbelor.video.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.Idle;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceAddrActivityTest {
    private ChoiceAddrActivity activity;
    /**
     * The list is read through its laid-out child views, not through the adapter.
     */
    private RecyclerView list;

    @Before
    public void open() {
        // at 国贸, Beijing
        CommonAppConfig.getInstance().setLocationInfo(116.46040, 39.90880, "010", "北京市", "北京市", "朝阳区");
        // Built after the location is set, so the first lookup starts from those coordinates.
        activity = Robolectric.buildActivity(ChoiceAddrActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * Collects the title of each row currently attached to the list, top to bottom.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void placesAroundAndByKeywordAndThePickedOneReturns() throws Exception {
        // Polls up to 3 s for the first places to appear.
        assertTrue(Idle.until(() -> list.getChildCount() > 0, 3000));
        List<String> around = titles();
        assertEquals("国贸商城", around.get(0));
        assertTrue(around.contains("国贸地铁站"));
        // The nearby list leaves out a place more than 200 m away, which the later keyword search
        // does find.
        assertFalse("farther than 200 m", around.contains("三里屯太古里"));

        ((EditText) activity.findViewById(R.id.editText)).setText("地铁站");
        activity.findViewById(R.id.search).performClick();
        // The keyword 地铁站 must narrow the list to exactly one row.
        assertTrue(Idle.until(() -> titles().size() == 1, 3000));
        assertEquals("国贸地铁站", titles().get(0));

        ((EditText) activity.findViewById(R.id.editText)).setText("三里屯");
        activity.findViewById(R.id.search).performClick();
        assertTrue(Idle.until(() -> titles().contains("三里屯太古里"), 3000));
        // Tapping row 0 checks that place, and confirm finishes with result code 100; lat and lng
        // come back as strings with four decimals.
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("三里屯太古里", result.getStringExtra("detailAddr"));
        assertEquals("北京市", result.getStringExtra("city"));
        assertEquals("北京市", result.getStringExtra("province"));
        assertEquals("39.9335", result.getStringExtra("lat"));
        assertEquals("116.4548", result.getStringExtra("lng"));
    }

    @Test
    public void confirmingWithNoneCheckedAsksForOne() throws Exception {
        assertTrue(Idle.until(() -> list.getChildCount() > 0, 3000));
        // With no row checked, confirm shows a toast and the screen stays open.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
