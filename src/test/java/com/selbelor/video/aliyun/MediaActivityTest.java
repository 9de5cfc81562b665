/*
 * Runs the local video picker on a MediaStore supplied by LocalMedia and on metadata registered
 * with Robolectric's shadow media retriever. localVideo makes the file and its rows, tap opens the
 * grid and taps the one item shown, and pick follows through to the editor intent and checks its
 * extras. The tests cover a plain video, a 90° one, one whose metadata read throws, and no videos
 * at all.
 */
package com.selbelor.video.aliyun;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.selbelor.Idle;
import com.selbelor.video.LocalMedia;
import com.selbelor.video.R;
import com.selbelor.video.bean.VideoChooseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /** A local video of 720x1280 as stored, with the rotation given; the MediaStore lists it. */
    private static File localVideo(String rotation) throws Exception {
        File video = File.createTempFile("local", ".mp4");
        // The bytes only make the file exist; size and rotation come from the metadata registered
        // for its path.
        Files.write(video.toPath(), "a phone's own video".getBytes(StandardCharsets.UTF_8));
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        // Two rows are listed: a path that does not exist (3000 ms) and the real file (5000 ms);
        // the grid must show only the real one.
        LocalMedia.set(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                Arrays.asList(new Object[]{"/nowhere/gone.mp4", 3000L}, new Object[]{path, 5000L}));
        return video;
    }

    /** The grid with its one video tapped. */
    private static MediaActivity tap() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits up to 5 s for the adapter to be set and a row to be laid out.
        assertTrue(Idle.until(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        return activity;
    }

    private static Intent pick(String rotation) throws Exception {
        File video = localVideo(rotation);
        MediaActivity activity = tap();
        final Intent[] started = new Intent[1];
        // The editor intent carries the chosen path, the 5000 ms duration from the MediaStore row,
        // and a project JSON file that must exist on disk.
        assertTrue(Idle.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
        assertEquals(VideoEditorActivity.class.getName(), started[0].getComponent().getClassName());
        VideoChooseBean bean = (VideoChooseBean) started[0].getSerializableExtra("data");
        assertEquals(video.getAbsolutePath(), bean.getVideoPath());
        assertEquals(5000, bean.getDuration());
        assertEquals(video.getAbsolutePath(), started[0].getStringExtra("video_path"));
        assertTrue(new File(started[0].getStringExtra("project_json_path")).isFile());
        // The picker closes itself once the editor is started.
        assertTrue(Idle.until(activity::isFinishing, 2000));
        return started[0];
    }

    @Test
    public void aPickedVideoIsImportedAndOpensTheEditor() throws Exception {
        // Rotation 0 keeps the stored 720x1280 as the output size.
        AliyunVideoParam param = (AliyunVideoParam) pick("0").getSerializableExtra("video_param");
        assertEquals(720, param.getOutputWidth());
        assertEquals(1280, param.getOutputHeight());
    }

    @Test
    public void aRotatedVideoSwapsWidthAndHeight() throws Exception {
        // Rotation 90 swaps them, giving 1280 wide by 720 high.
        AliyunVideoParam param = (AliyunVideoParam) pick("90").getSerializableExtra("video_param");
        assertEquals(1280, param.getOutputWidth());
        assertEquals(720, param.getOutputHeight());
    }

    @Test
    public void aVideoThatCannotBeReadClosesTheDialogAndStays() throws Exception {
        File video = localVideo("0");
        // The retriever now throws for this file, so the import must fail after the tap.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getAbsolutePath()),
                new IllegalArgumentException("not a media file"));
        MediaActivity activity = tap();
        // The latest dialog right after the tap is the loading dialog, which must close while no
        // screen starts and the picker stays open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Idle.until(() -> !loading.isShowing(), 5000));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noLocalVideoShowsTheEmptyView() throws Exception {
        // No media rows are set in this test; the empty view must show and the grid must be gone.
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View empty = activity.findViewById(R.id.emptyView);
        assertTrue(Idle.until(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }
}
