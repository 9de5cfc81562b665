package com.selbelor;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.server.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for a test class, its store reset and seeded user 1001 logged in before each
 * test; clicks spaced past ClickUtil's 500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // One server for the whole test class, stopped after its last test.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() throws Exception {
        // Resetting before logging in gives each test the seeded store.
        server.reset();
        // CommonRequestsTest.TOKEN must equal this token, because it expects it in the URLs it
        // builds.
        CommonAppConfig.getInstance().setLoginInfo("1001", "3f9c1a7e5b2d4c8a9e0f1b2c3d4e5f60", true);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Idle.until(condition, 10000));
    }

    protected static void click(View view) throws Exception {
        // 510 ms is past the 500 ms window, so consecutive clicks are not dropped as repeats.
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at a position of a laid-out list. */
    protected static View row(RecyclerView list, int position) {
        // 1080 px wide and at most 20000 px high. A row beyond that gets no view holder and this
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent as the started screen gets it on a device: through a parcel, extras copied. */
    protected static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing did.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The info of a request's answer. */
    protected static String[] fetch(Consumer<HttpCallback> request) throws Exception {
        // A one-slot array lets the callback hand the answer out.
        final String[][] info = new String[1][];
        request.accept(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] answer) {
                info[0] = answer;
            }
        });
        // Only onSuccess sets info, so an answer without it fails here after 10 s.
        await(() -> info[0] != null);
        return info[0];
    }

    /**
     * null when no toast has been shown.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
