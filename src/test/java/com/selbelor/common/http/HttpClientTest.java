/*
 * Checks how HttpCallback reports the outcome of CommonHttpUtil requests: a request that cannot
 * connect ends in onError then onFinish, both on the main looper; a request whose tag is cancelled
 * reports nothing; and a code of 700 passed to onResponse goes to the login-invalid route instead
 * of onSuccess. Recorder logs each callback as one string, with the looper check appended, so
 * order and thread are asserted in one comparison.
 */
package com.selbelor.common.http;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbelor.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs with no server on HOST's port, so every request fails to connect.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static class Recorder extends HttpCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(int code, String msg, String[] info) {
            calls.add("success " + code);
        }

        @Override
        public void onError() {
            // Appends whether this runs on the main looper, so the assertion covers the thread as
            // well as the order.
            calls.add("error " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFinish() {
            calls.add("finish " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Test
    public void unansweredRequestEndsInErrorThenFinishOnMainThread() throws Exception {
        final Recorder recorder = new Recorder();
        CommonHttpUtil.updateVersion(recorder);
        // Polls for up to 10000 ms until both callbacks are in; assertTrue turns a false return
        // from Idle.until into a failure.
        assertTrue(Idle.until(() -> recorder.calls.size() == 2, 10000));
        assertEquals("[error true, finish true]", recorder.calls.toString());
    }

    @Test
    public void cancelledTagCallsNothingBack() throws Exception {
        Recorder cancelled = new Recorder();
        final Recorder other = new Recorder();
        // The ali request is expected to carry the tag getAliOrder and the wechat request some
        // other tag, so the cancel below hits only the first.
        CommonHttpUtil.testCharge("ali", "10", "1", cancelled);
        CommonHttpUtil.testCharge("wechat", "10", "1", other);
        CommonHttpUtil.cancel("getAliOrder");
        assertTrue(Idle.until(() -> other.calls.size() == 2, 10000));
        // A condition that never holds makes this a plain 300 ms wait, giving any late callback of
        // the cancelled request time to arrive before asserting there was none.
        Idle.until(() -> false, 300);
        assertTrue(cancelled.calls.isEmpty());
    }

    @Test
    public void code700GoesToLoginInvalidRouteInsteadOfOnSuccess() {
        // In ARouter debug mode, the assertions below read the attempted route path from the
        // latest toast.
        ARouter.openDebug();
        Recorder recorder = new Recorder();
        recorder.onResponse(700, "登录信息过期", new String[0]);
        assertTrue(recorder.calls.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/main/LoginInvalidActivity"));
        // Code 0 does reach the recorder, so the empty list above comes from the 700 branch and
        // not from onResponse dropping every code.
        recorder.onResponse(0, "", new String[0]);
        assertFalse(recorder.calls.isEmpty());
    }
}
