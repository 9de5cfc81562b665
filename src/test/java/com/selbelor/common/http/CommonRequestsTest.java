/*
 * Sends CommonHttpUtil requests to the StubServer that StandInTest starts, with user 1001 logged
 * in, then checks the answers and their effects. These cover document lists and the WebView screen
 * they open, paged comments and deletion, OSS credentials and an upload, the version check, the
 * saved location and an invalid token. Each request gets an Answer. Its await runs the main looper
 * until onFinish has been called, since answers are delivered there.
 */
package com.selbelor.common.http;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.R;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.utils.VersionUtil;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The common requests against the stand-in server, logged in as seeded user 1001.
 */
public class CommonRequestsTest extends StandInTest {
    /**
     * The token StandInTest logs in with; document URLs carry it.
     */
    private static final String TOKEN = "3f9c1a7e5b2d4c8a9e0f1b2c3d4e5f60";
    private final CommonAppConfig config = CommonAppConfig.getInstance();

    /**
     * Records one answer.
     */
    private static class Answer extends HttpCallback {
        /**
         * Stays -1 when onSuccess is never called, as with a rejected token.
         */
        int code = -1;
        String msg;
        String[] info;
        boolean finished;

        @Override
        public void onSuccess(int code, String msg, String[] info) {
            this.code = code;
            this.msg = msg;
            this.info = info;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Answer await() throws Exception {
            assertTrue(Idle.until(() -> finished, 10000));
            return this;
        }

        /**
         * info[0] is a JSON object whose list array holds the rows.
         */
        JSONArray list() {
            return JSON.parseObject(info[0]).getJSONArray("list");
        }
    }

    @Test
    public void helpDocumentsAreListedAndOpenInWebView() throws Exception {
        Answer answer = new Answer();
        CommonHttpUtil.getDocumentList("4", true, answer);
        assertEquals(Arrays.asList("如何充值金币", "如何观看付费课程", "如何申请提现"),
                answer.await().list().toJavaList(com.selbelor.common.bean.HelpCenterBean.class).stream()
                        .map(com.selbelor.common.bean.HelpCenterBean::getTitle).collect(java.util.stream.Collectors.toList()));

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        CommonHttpUtil.getDocumentAndForward(settings, "2", true);
        final Intent[] started = new Intent[1];
        // The started intent is captured inside the condition because getNextStartedActivity hands
        // each intent out only once.
        assertTrue(Idle.until(() -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null, 10000));
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        // The document URL carries uid and token as query parameters.
        String url = StubServer.HOST + "/doc/2?uid=1001&token=" + TOKEN;
        assertEquals(url, started[0].getStringExtra("url"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started[0]).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void lessonCommentsArePagedAndOnlyOwnOnesDeleted() throws Exception {
        Answer page1 = new Answer();
        Answer page2 = new Answer();
        // Both pages are requested before either is awaited. Page 1 holds 20 comments and page 2
        // the remaining 3.
        CommonHttpUtil.getVideoComments("2", 1, page1);
        CommonHttpUtil.getVideoComments("2", 2, page2);
        assertEquals(20, page1.await().list().size());
        assertEquals(3, page2.await().list().size());

        Answer own = new Answer();
        // Deleting comment 1 succeeds with code 0, while comment 3 is refused with a non-zero
        // code. Lesson 1 then lists only comment 3.
        CommonHttpUtil.deleteEval("video", "1", own);
        assertEquals(0, own.await().code);
        Answer other = new Answer();
        CommonHttpUtil.deleteEval("video", "3", other);
        assertNotEquals(0, other.await().code);
        Answer left = new Answer();
        CommonHttpUtil.getVideoComments("1", 1, left);
        assertEquals(Arrays.asList("3"), left.await().list().stream()
                .map(o -> ((com.alibaba.fastjson.JSONObject) o).getString("id")).collect(java.util.stream.Collectors.toList()));
    }

    private void fetchOssKey() throws Exception {
        Answer answer = new Answer();
        CommonHttpUtil.getOSS_KEY(answer);
        com.alibaba.fastjson.JSONObject o = JSON.parseObject(answer.await().info[0]);
        // The answer's fields are stored in setOssInfo's order: secret, key id, expiration,
        // endpoint, bucket, token expiry, security token.
        config.setOssInfo(o.getString("AccessKeySecret"), o.getString("AccessKeyId"), o.getString("Expiration"),
                o.getString("end_point"), o.getString("bucket_name"), o.getString("token_expire"), o.getString("SecurityToken"));
    }

    @Test
    public void ossCredentialsAreKeptUntilExpiryAndUploadsLandInTheStandIn() throws Exception {
        fetchOssKey();
        String keyId = config.getOSS_AccessKeyId();
        assertTrue(config.getOSS_AccessKeySecret().length() > 0);
        OSSClient oss = new OSSClient(RuntimeEnvironment.getApplication(), config.getOSS_End_Point(),
                new OSSStsTokenCredentialProvider(keyId, config.getOSS_AccessKeySecret(), config.getOSS_SecurityToken()));
        byte[] bytes = "front of id card".getBytes("UTF-8");
        // The upload goes to the endpoint and bucket from the server's answer, and the server
        // keeps the bytes under the object key.
        oss.putObject(new PutObjectRequest(config.getOSS_Bucket_Name(), "img/20240601/front.jpg", bytes));
        assertArrayEquals(bytes, server.object("img/20240601/front.jpg").bytes);

        // expired: nothing is kept, and the next fetch gives new credentials
        config.setOssInfo("s", keyId, String.valueOf(System.currentTimeMillis() / 1000), "e", "b", "1", "t");
        // An expiration of now is already inside the expiry margin, so the secret reads empty.
        assertEquals("", config.getOSS_AccessKeySecret());
        fetchOssKey();
        assertTrue(config.getOSS_AccessKeySecret().length() > 0);
        // A fresh fetch gives a new key id, not the expired one.
        assertNotEquals(keyId, config.getOSS_AccessKeyId());
    }

    @Test
    public void versionFromTheServerIsComparedWithTheApp() throws Exception {
        Answer answer = new Answer();
        CommonHttpUtil.updateVersion(answer);
        String version = JSON.parseObject(answer.await().info[0]).getString("version");
        assertEquals("1.1.0", version);
        // compareVersions gives 1 for the server's 1.1.0 and 0 for the app's own version.
        assertEquals(1, VersionUtil.compareVersions(version));
        assertEquals(0, VersionUtil.compareVersions(config.getVersion()));
    }

    @Test
    public void locationIsSavedOnTheUser() throws Exception {
        config.setLocationInfo(121.47, 31.23, "021", "上海市", "上海市", "黄浦区");
        // Setting the location sends it to the server without a separate request. The test polls
        // the stored user until the province appears.
        assertTrue(Idle.until(() -> "上海市".equals(server.store.user("1001").getString("province")), 10000));
        assertEquals(31.23, server.store.user("1001").getDoubleValue("lat"), 1e-9);
    }

    @Test
    public void staleTokenOpensTheLoginInvalidRoute() throws Exception {
        ARouter.openDebug();
        // A token the server does not accept.
        config.setLoginInfo("1001", "stale", false);
        Answer answer = new Answer();
        CommonHttpUtil.getOSS_KEY(answer);
        // No success callback comes, so code keeps its -1.
        assertEquals(-1, answer.await().code);
        // In debug mode ARouter reports a route it cannot resolve with a toast naming the path.
        // The toast therefore shows that the login-invalid route was opened.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(
                com.selbelor.common.utils.RouteUtil.PATH_LOGIN_INVALID));
    }
}
