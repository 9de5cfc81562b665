/*
 * Drives UploadActivity from a composed video and thumbnail through publishing to StubServer's
 * object storage and lesson table. Before each test the OSS settings are reset, temp video and
 * thumbnail files are made, and the activity is built with their paths. Tests cover the place
 * picker result, a successful publish, an upload to an unreachable endpoint, a missing thumbnail
 * and playing the video from its thumbnail.
 */
package com.selbelor.video.aliyun;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.live.activity.VideoOnlyPlayActivity;
import com.selbelor.server.StubServer;
import com.selbelor.video.R;
import com.selbelor.video.activity.ChoiceAddrActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadActivityTest extends StandInTest {
    /**
     * Process-wide config singleton; the OSS settings one test writes are reset in open().
     */
    private final CommonAppConfig config = CommonAppConfig.getInstance();
    private File video;
    private ActivityController<UploadActivity> controller;
    private UploadActivity activity;

    @Before
    public void open() throws Exception {
        // With these values the first test's uploads land in StubServer's object store; the
        // failing test overwrites them.
        config.setOssInfo("", "", "0", "", "", "", "");
        video = File.createTempFile("composed", ".mp4");
        // The text written stands in for video bytes; the first test checks the uploaded object
        // holds exactly these bytes.
        Files.write(video.toPath(), "ALIVC-FRAMES\n0 540x960 filter=none beauty=50 mute=0\n".getBytes());
        File thumb = File.createTempFile("thumbnail", ".jpg");
        // The path is relative to the working directory, so the tests must run from the module
        // folder; the png is saved under a .jpg name.
        Files.copy(new File("src/main/res/mipmap/lb_pic_048.png").toPath(), thumb.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("video_path", video.getAbsolutePath()).putExtra("thumb_path", thumb.getAbsolutePath());
        controller = Robolectric.buildActivity(UploadActivity.class, intent).setup();
        activity = controller.get();
        Thread.sleep(510); // past ClickUtil's 500 ms since the last test's click
    }

    /**
     * Lessons on the server whose title equals the given one.
     */
    private List<JSONObject> lessons(String title) {
        return server.store.rows("lessons", l -> title.equals(l.getString("title")));
    }

    /**
     * Taps the address field, checks that the picker allows an empty choice, then delivers the
     * result through the shadow without running the picker.
     */
    private void place(int resultCode, Intent data) {
        activity.findViewById(R.id.addr).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoiceAddrActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("canChooseEmpty", false));
        shadowOf(activity).receiveResult(picker, resultCode, data);
    }

    @Test
    public void publishPutsCoverAndVideoToOssThenListsTheLesson() throws Exception {
        activity.findViewById(R.id.publish).performClick();
        // With no text, publish only shows a toast.
        assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());

        // Result code 200 shows 不显示位置; code 100 with extras shows the chosen detailAddr.
        place(200, new Intent());
        assertEquals("不显示位置", ((TextView) activity.findViewById(R.id.addr)).getText().toString());
        place(100, new Intent().putExtra("detailAddr", "国贸商城").putExtra("city", "北京市")
                .putExtra("province", "北京市").putExtra("lat", "39.90893").putExtra("lng", "116.46048"));
        assertEquals("国贸商城", ((TextView) activity.findViewById(R.id.addr)).getText().toString());

        ((EditText) activity.findViewById(R.id.editText)).setText("第一条短视频");
        activity.findViewById(R.id.publish).performClick();
        // Up to 20 s for both uploads and the lesson request to finish.
        assertTrue(Idle.until(activity::isFinishing, 20000));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> found = lessons("第一条短视频");
        assertEquals(1, found.size());
        JSONObject lesson = found.get(0);
        String base = StubServer.HOST + "/phonelive/";
        // Stored URLs are full ones under HOST + "/phonelive/"; stripping that prefix gives the
        // object key, e.g. "…/phonelive/video/a.mp4" becomes "video/a.mp4".
        String href = lesson.getString("href").substring(base.length());
        String thumb = lesson.getString("thumb").substring(base.length());
        assertTrue(href, href.startsWith("video/") && href.endsWith(".mp4"));
        assertTrue(thumb, thumb.startsWith("img/") && thumb.endsWith(".jpg"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.object(href).bytes);
        assertEquals("video/mp4", server.object(href).contentType);
        assertEquals("北京市", lesson.getString("city"));
        assertEquals("39.90893", lesson.getString("lat"));
        // The lesson is stored under the logged-in user 1001.
        assertEquals("1001", lesson.getString("uid"));
        // Tearing the activity down must not delete the published video file.
        controller.pause().stop().destroy();
        assertTrue("a published video is kept", video.isFile());
    }

    @Test
    public void anUploadThatFailsInOssListsNothing() throws Exception {
        config.setOssInfo("secret", "STS.key", String.valueOf(System.currentTimeMillis() / 1000 + 900),
                "http://127.0.0.1:1", "phonelive", "900", "token");
        ((EditText) activity.findViewById(R.id.editText)).setText("传不上去");
        activity.findViewById(R.id.publish).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Up to 30 s for the loading dialog to close; after that some toast was shown, the screen
        // stays, and no lesson or object was stored.
        assertTrue(Idle.until(() -> !loading.isShowing(), 30000));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertTrue(lessons("传不上去").isEmpty());
        assertTrue(server.objectKeys().isEmpty());
    }

    @Test
    public void withoutAThumbnailPublishFailsAndListsNothing() throws Exception {
        // No thumb_path extra is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("video_path", video.getAbsolutePath());
        UploadActivity bare = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        ((EditText) bare.findViewById(R.id.editText)).setText("没有封面");
        bare.findViewById(R.id.publish).performClick();
        // The activity's own tipDialog is read by reflection; the wait needs it to have been shown
        // and then closed.
        Dialog loading = ReflectionHelpers.getField(bare, "tipDialog");
        assertTrue(Idle.until(() -> ShadowDialog.getShownDialogs().contains(loading) && !loading.isShowing(), 30000));
        assertFalse(bare.isFinishing());
        assertTrue(lessons("没有封面").isEmpty());
    }

    @Test
    public void theThumbnailPlaysTheVideo() throws Exception {
        // ARouter can't scan the dex under Robolectric: its route tables are registered as its
        // build plugin would, then its interceptor service is started.
        for (String table : new String[]{"ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi", "ARouter$$Root$$app"}) {
            // Each table class is passed by its full name under the routes package to
            // LogisticsCenter's register method.
            ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "register",
                    ReflectionHelpers.ClassParameter.from(String.class, "com.alibaba.android.arouter.routes." + table));
        }
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        ReflectionHelpers.callStaticMethod(router, "afterInit");
        // ARouter inits once per process and keeps the first test's application.
        ReflectionHelpers.setStaticField(router, "mContext", RuntimeEnvironment.getApplication());
        // The play screen is started on the application, so it is read from the application's
        // shadow, with the local path as "url".
        activity.findViewById(R.id.videoThumb).performClick();
        final Intent[] started = new Intent[1];
        assertTrue(Idle.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        assertEquals(VideoOnlyPlayActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), started[0].getStringExtra("url"));

        VideoOnlyPlayActivity player = Robolectric.buildActivity(VideoOnlyPlayActivity.class, started[0]).setup().get();
        JzvdStd view = player.findViewById(com.selbelor.live.R.id.player);
        assertEquals(video.getAbsolutePath(), view.jzDataSource.getCurrentUrl().toString());
        // The player is only checked to have taken the path and to be preparing; playback is not
        // awaited.
        assertEquals(Jzvd.STATE_PREPARING, view.state);
    }
}
