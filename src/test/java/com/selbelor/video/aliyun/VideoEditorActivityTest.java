/*
 * Drives VideoEditorActivity under Robolectric through the filter dialog, the crop dialog and the
 * next button that hands a result to UploadActivity. Helpers write a short MediaFrames video,
 * describe it to an AliyunIImport project whose configuration path goes into the launch intent,
 * and read output files back as text lines, one per frame after a first line. next() clicks the
 * button, waits for the started intent and checks that a thumbnail file was written. A
 * VideoChooseBean passed under "data" shows the crop button; without it the crop button stays gone
 * and next composes instead.
 */
package com.selbelor.video.aliyun;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.common.utils.MediaFrames;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.selbelor.Idle;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.video.R;
import com.selbelor.video.aliyun.crop.VideoSliceSeekBar;
import com.selbelor.video.aliyun.utils.Common;
import com.selbelor.video.aliyun.widget.BeautyDialog;
import com.selbelor.video.aliyun.widget.CropDialog;
import com.selbelor.video.aliyun.widget.HorizontalListView;
import com.selbelor.video.bean.VideoChooseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    /** A video from the stand-in camera: one frame per 100 ms. */
    private static String recorded(int seconds, int width, int height) throws Exception {
        List<String> frames = new ArrayList<>();
        // Times run from 0 up to but not including seconds * 1000, so with the 100 ms step 3 s
        // gives 30 frames at 0, 100, …, 2900 ms.
        for (int t = 0; t < seconds * 1000; t += MediaFrames.FRAME_MS) {
            frames.add(MediaFrames.frame(t, width, height, null, 50, false));
        }
        // A fresh temp file per call keeps tests from sharing, or deleting, one another's source
        // video.
        String path = File.createTempFile("video", ".mp4").getAbsolutePath();
        MediaFrames.write(path, frames);
        return path;
    }

    private static Intent editing(String video, int seconds, int width, int height) {
        // The output size equals the recorded size, so the composed frames keep the size asserted
        // later, such as 540x960.
        AliyunVideoParam param = new AliyunVideoParam.Builder().frameRate(30).gop(250).outputWidth(width)
                .outputHeight(height).scaleMode(VideoDisplayMode.SCALE).build();
        AliyunIImport projects = AliyunImportCreator.getImportInstance(RuntimeEnvironment.getApplication());
        projects.setVideoParam(param);
        // The clip covers the whole recording; the 1000L makes the end time a long in
        // milliseconds.
        projects.addMediaClip(new AliyunVideoClip.Builder().source(video).startTime(0).endTime(seconds * 1000L)
                .displayMode(AliyunDisplayMode.DEFAULT).build());
        return new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("video_param", param)
                .putExtra("project_json_path", projects.generateProjectConfigure())
                .putExtra("video_path", video);
    }

    private static Intent next(VideoEditorActivity activity) throws Exception {
        activity.findViewById(R.id.next).performClick();
        final Intent[] started = new Intent[1];
        // Composing finishes asynchronously, so the started intent is polled for up to 10 s; the
        // one-element array carries it out of the lambda, which cannot assign a local.
        assertTrue(Idle.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(UploadActivity.class.getName(), started[0].getComponent().getClassName());
        // The upload screen must get a thumbnail file that has content, not just a path.
        assertTrue(new File(started[0].getStringExtra("thumb_path")).length() > 0);
        return started[0];
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aFilterIsAppliedAndNextComposesForUpload() throws Exception {
        String video = recorded(3, 540, 960);
        Intent intent = editing(video, 3, 540, 960);
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        // No "data" extra was given, so this launch offers no crop.
        assertEquals(View.GONE, activity.findViewById(R.id.crop).getVisibility());

        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ActionDialog && ask.isShowing());
        // The left action dismisses the question and keeps the editor open.
        ask.findViewById(com.selbelor.common.R.id.action_left).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.filter).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(filters instanceof BeautyDialog && filters.isShowing());
        RecyclerView list = filters.findViewById(R.id.recyclerView);
        // Items bind after the dialog shows; index 2 needs at least three children to exist.
        assertTrue(Idle.until(() -> list.getChildCount() > 2, 5000));
        ((TextView) list.getChildAt(2)).performClick();
        String chosen = Common.getColorFilterList(activity).get(2);
        // The item at index 2 is labelled with the file name of the third colour filter, which
        // ties the click to that filter path.
        assertEquals(new File(chosen).getName(), ((TextView) list.getChildAt(2)).getText().toString());
        filters.dismiss();

        Intent upload = next(activity);
        String composed = upload.getStringExtra("video_path");
        assertTrue(composed.endsWith("-compose.mp4"));
        String frames = read(composed);
        // The frame at time 0 records both the output size and the chosen filter path; the
        // trailing space keeps a longer path from matching.
        assertTrue(frames.contains("0 540x960 filter=" + chosen + " "));
        // 31 lines are the first line plus 30 frames, so composing kept all 3 s.
        assertEquals(31, frames.split("\n").length);
        // Once composed, both the recording and its project configuration are deleted.
        assertFalse("the recording is replaced by the composed video", new File(video).exists());
        assertFalse(new File(intent.getStringExtra("project_json_path")).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCropThatCannotStartClosesTheLoadingDialog() throws Exception {
        String video = recorded(3, 720, 1280);
        Intent intent = editing(video, 3, 720, 1280).putExtra("data", new VideoChooseBean(video, 3000));
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        ((com.aliyun.crop.supply.AliyunICrop) ReflectionHelpers.getField(activity, "crop")).dispose();
        activity.findViewById(R.id.next).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog has to close on that failure rather than stay up, and nothing is
        // started.
        assertTrue(Idle.until(() -> !loading.isShowing(), 10000));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private static void drag(View bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static Dialog openCrop(View crop) {
        crop.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CropDialog && dialog.isShowing());
        return dialog;
    }

    /** Drags the start handle, then the end handle, to these fractions of the bar. */
    private static void dragBoth(Dialog dialog, float start, float end) {
        VideoSliceSeekBar bar = ((CropDialog) dialog).getSeekbar();
        // A bar that has not been laid out has width 0, so it is given a 315 × 45 frame.
        if (bar.getWidth() == 0) {
            bar.layout(0, 0, 315, 45);
        }
        // The usable span leaves 12 dp at each end for the handles; at density 1 that is 315 − 24
        // = 291 px starting at edge 12.
        float span = bar.getWidth() - 2 * 12 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        float edge = (bar.getWidth() - span) / 2;
        // The start handle is grabbed at the left edge of the span and the end handle at its right
        // edge.
        drag(bar, edge, edge + span * start);
        drag(bar, edge + span, edge + span * end);
    }

    @Test
    public void aPickedVideoIsCroppedToTheChosenRange() throws Exception {
        String video = recorded(10, 720, 1280);
        Intent intent = editing(video, 10, 720, 1280).putExtra("data", new VideoChooseBean(video, 10000));
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        View crop = activity.findViewById(R.id.crop);
        assertEquals(View.VISIBLE, crop.getVisibility());

        Dialog dialog = openCrop(crop);
        HorizontalListView thumbs = dialog.findViewById(R.id.tailor_image_list);
        // A 10 s video yields 7 thumbnails in the list.
        assertTrue(Idle.until(() -> thumbs.getAdapter().getCount() == 7, 5000));
        dragBoth(dialog, 0.25f, 0.65f);
        // 0.25 and 0.65 of 10 s are about 2.5 s and 6.5 s, shown in whole seconds as 00:02 and
        // 00:06.
        assertEquals("00:02", ((TextView) dialog.findViewById(R.id.startTimeTv)).getText().toString());
        assertEquals("00:06", ((TextView) dialog.findViewById(R.id.endTimeTv)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, crop.getVisibility());

        Intent upload = next(activity);
        String cropped = upload.getStringExtra("video_path");
        assertTrue(cropped.endsWith("-crop.mp4"));
        String[] frames = read(cropped).split("\n");
        // 41 lines are the first line plus 40 frames, 0 to 3900 ms: the 4 s from 2.5 s to 6.5 s,
        // renumbered from 0.
        assertEquals(41, frames.length);
        assertTrue(frames[1].startsWith("0 720x1280 "));
        assertTrue(frames[40].startsWith("3900 "));
        // listFiles gives null when the directory cannot be listed, which counts as none.
        File[] composed = new File(cropped).getParentFile().listFiles((d, n) -> n.endsWith("-compose.mp4"));
        assertEquals("the composed step is removed", 0, composed == null ? 0 : composed.length);
    }

    @Test
    public void theCropHandlesStayTwoSecondsApart() throws Exception {
        String video = recorded(6, 720, 1280);
        Intent intent = editing(video, 6, 720, 1280).putExtra("data", new VideoChooseBean(video, 6000));
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        Dialog dialog = openCrop(activity.findViewById(R.id.crop));
        // 2 s of 6 s is 33.3 %, so the end handle stops at 50 + 34 = 84 %, which is 5.04 s.
        dragBoth(dialog, 0.5f, 0.5f);
        // The start handle lands at 0.5 × 6 s = 3 s.
        assertEquals("00:03", ((TextView) dialog.findViewById(R.id.startTimeTv)).getText().toString());
        assertEquals("00:05", ((TextView) dialog.findViewById(R.id.endTimeTv)).getText().toString());
    }
}
