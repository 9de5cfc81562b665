/*
 * Drives VideoRecorderActivity under Robolectric: recording with a beauty level, finishing into
 * VideoEditorActivity, finishing while the activity is in the background, a clip too short to
 * finish, the upload and back buttons, and the upload button's thumbnail. open() runs before each
 * test; it removes earlier "-record.mp4" outputs so a test sees only its own, grants the
 * permissions, then builds the activity. Recording, composing and thumbnail loading finish
 * asynchronously, so tests poll with Idle.until, and a condition that is never true serves as a
 * plain wait.
 */
package com.selbelor.video.aliyun;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.selbelor.Idle;
import com.selbelor.video.LocalMedia;
import com.selbelor.common.Constants;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.video.R;
import com.selbelor.video.aliyun.widget.BeautyDialog;
import com.selbelor.video.aliyun.widget.TextSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderActivityTest {
    private ActivityController<VideoRecorderActivity> controller;
    private VideoRecorderActivity activity;

    @Before
    public void open() {
        // Deleting earlier recordings is what lets the first test expect exactly one file.
        for (File old : recordings()) {
            old.delete();
        }
        // Permissions are granted before setup so the activity gets camera, microphone and storage
        // access from its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(VideoRecorderActivity.class).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static File[] recordings() {
        // A missing output directory makes listFiles return null, which is turned into an empty
        // array.
        File[] files = new File(Constants.SDCardConstants.OUTPUT_PATH_DIR).listFiles((d, n) -> n.endsWith("-record.mp4"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordsWithTheBeautyLevelAndFinishOpensTheEditor() throws Exception {
        view(R.id.beauty).performClick();
        Dialog beauty = ShadowDialog.getLatestDialog();
        assertTrue(beauty instanceof BeautyDialog && beauty.isShowing());
        ((TextSeekBar) beauty.findViewById(R.id.seekbar)).setProgress(80);
        beauty.dismiss();

        view(R.id.recordBtn).performClick();
        // Upload is hidden while a recording is in progress.
        assertEquals(View.GONE, view(R.id.upload).getVisibility());
        // The finish button shows only once the clip is long enough; up to 8 s is allowed.
        assertTrue(Idle.until(() -> view(R.id.finishRecord).getVisibility() == View.VISIBLE, 8000));
        String time = ((TextView) view(R.id.recordTime)).getText().toString();
        // The time reads like "2.4秒", so at least 2 s and under 10 s were recorded.
        assertTrue(time, time.matches("[2-9]\\.\\d秒"));
        File[] files = recordings();
        assertEquals(1, files.length);
        assertTrue("written while recording", files[0].length() > 0);

        view(R.id.finishRecord).performClick();
        final Intent[] started = new Intent[1];
        assertTrue(Idle.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoEditorActivity.class.getName(), started[0].getComponent().getClassName());
        AliyunVideoParam param = (AliyunVideoParam) started[0].getSerializableExtra("video_param");
        // Whatever the camera size, the editor is asked for 540x960 output.
        assertEquals(540, param.getOutputWidth());
        assertEquals(960, param.getOutputHeight());
        String video = started[0].getStringExtra("video_path");
        assertEquals(files[0].getAbsolutePath(), new File(video).getAbsolutePath());
        String frames = new String(Files.readAllBytes(new File(video).toPath()), StandardCharsets.UTF_8);
        assertTrue(frames.contains(" 540x960 ") && frames.contains(" beauty=80 "));
        String project = new String(Files.readAllBytes(new File(started[0].getStringExtra("project_json_path")).toPath()),
                StandardCharsets.UTF_8);
        // The project JSON may write slashes escaped as "\/", so either form of the path is
        // accepted.
        assertTrue(project, project.contains(video.replace("/", "\\/")) || project.contains(video));
        assertTrue(activity.isFinishing());
        // Destroying the recorder after finishing must leave its output file in place for the
        // editor.
        controller.pause().stop().destroy();
        assertTrue("the output outlives the recorder", new File(video).isFile());
    }

    @Test
    public void aRecordingFinishedWhileInTheBackgroundOpensTheEditorOnReturn() throws Exception {
        view(R.id.recordBtn).performClick();
        assertTrue(Idle.until(() -> view(R.id.finishRecord).getVisibility() == View.VISIBLE, 8000));
        view(R.id.finishRecord).performClick();
        controller.pause().stop();
        // Waits 3 s while stopped; no editor may start before the activity is shown again.
        Idle.until(() -> false, 3000);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Bringing the activity back to the foreground is what releases the pending editor launch.
        controller.restart().start().resume();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void aClipShorterThanTheMinimumOffersNoFinish() throws Exception {
        view(R.id.recordBtn).performClick();
        // Records for about 0.7 s and stops, short of the 2 s minimum.
        Idle.until(() -> false, 700);
        view(R.id.recordBtn).performClick();
        ImageView record = (ImageView) view(R.id.recordBtn);
        // The button returns to its stopped image once the stop has been handled.
        assertTrue(Idle.until(() -> shadowOf(record.getDrawable()).getCreatedFromResId() == R.mipmap.alivc_svideo_bg_record_storp, 3000));
        String time = ((TextView) view(R.id.recordTime)).getText().toString();
        // Only 0.x or 1.x seconds were kept, so close is offered and finish is not.
        assertTrue(time, time.matches("[01]\\.\\d秒"));
        assertEquals(View.GONE, view(R.id.finishRecord).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.close).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadOpensLocalVideosAndBackAsksFirst() throws Exception {
        view(R.id.upload).performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ActionDialog && ask.isShowing());
        assertFalse(activity.isFinishing());
        // The right action confirms leaving, which finishes the recorder.
        ask.findViewById(com.selbelor.common.R.id.action_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUploadButtonShowsTheNewestMediaOrItsPlaceholder() throws Exception {
        // With no media on the device, the placeholder icon is shown.
        Idle.until(() -> ((ImageView) view(R.id.upload)).getDrawable() != null, 3000);
        assertEquals(R.mipmap.icon_video_upload,
                shadowOf(((ImageView) view(R.id.upload)).getDrawable()).getCreatedFromResId());
        // The first activity is torn down so the second open() starts from a clean one.
        controller.pause().stop().destroy();

        File image = File.createTempFile("newest", ".png");
        Files.copy(new File("src/main/res/mipmap/lb_pic_048.png").toPath(), image.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Registers the copied PNG as the only external media row, making it the newest item.
        LocalMedia.set(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns.DATA},
                Collections.singletonList(new Object[]{image.getAbsolutePath()}));
        open();
        ImageView upload = (ImageView) view(R.id.upload);
        assertTrue(Idle.until(() -> upload.getDrawable() != null, 5000));
        // The drawable now comes from that image rather than the placeholder resource.
        assertNotEquals(R.mipmap.icon_video_upload, shadowOf(upload.getDrawable()).getCreatedFromResId());
        assertNotNull(upload.getDrawable());
    }
}
