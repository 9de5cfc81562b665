/*
 * Checks that Robolectric starts the app as AppContext declared in the manifest, with the shared
 * config filled in, and that VideoInfoReader gets duration, size and rotation from metadata
 * registered with Robolectric's shadow media retriever.
 */
package com.selbelor.phonelive;

import android.media.MediaMetadataRetriever;

import com.aliyun.videoinfo.VideoInfoReader;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.CommonAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void appStartsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        // Both static instance fields must hold the same application object.
        assertSame(AppContext.sInstance, CommonAppContext.sInstance);
        assertEquals("http://127.0.0.1:8090", CommonAppConfig.HOST);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                CommonAppConfig.getInstance().getAppName());
        assertEquals(R.mipmap.ic_launcher, CommonAppConfig.getInstance().getAppIconRes());
    }

    @Test
    public void videoInfoReaderReadsDurationSizeAndRotation() throws Exception {
        // A real temp file gives a path; the metadata is registered against that path as strings,
        // and the reader returns them as numbers.
        File video = File.createTempFile("clip", ".mp4");
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        VideoInfoReader reader = new VideoInfoReader();
        // setSource must accept the path before any getter is read.
        assertTrue(reader.setSource(path));
        assertEquals(5000, reader.getDuration());
        assertEquals(720, reader.getWidth());
        assertEquals(1280, reader.getHeight());
        assertEquals(90, reader.getRotation());
        reader.release();
    }
}
