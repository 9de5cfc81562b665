/*
 * Stand-in for the Aliyun short-video SDK's crop, which no registry serves. On its own thread it
 * keeps the input's frames (MediaFrames) within the time range, re-timed from 0 and in the output
 * size; a file that is not the stand-in's own is copied as it is. Durations of other files come
 * from MediaMetadataRetriever.
 */
package com.aliyun.crop;

import android.content.Context;

import com.aliyun.common.utils.MediaFrames;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliyunCropCreator {

    public static AliyunICrop createCropInstance(Context context) {
        return new Crop();
    }

    private static class Crop implements AliyunICrop {
        private volatile CropCallback callback;
        private CropParam param;
        private volatile boolean disposed;

        @Override
        public void setCropCallback(CropCallback callback) {
            this.callback = callback;
        }

        @Override
        public long getVideoDuration(String path) {
            return MediaFrames.durationMs(path) * 1000;
        }

        @Override
        public void setCropParam(CropParam param) {
            this.param = param;
        }

        @Override
        public int startCrop() {
            final CropParam p = param;
            if (disposed || p == null || p.getInputPath() == null || p.getOutputPath() == null
                    || !new File(p.getInputPath()).isFile()) {
                return -1;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    crop(p);
                }
            }, "stand-in-crop").start();
            return 0;
        }

        private void crop(CropParam p) {
            long startMs = p.getStartTime() / 1000;
            long endMs = p.getEndTime() > 0 ? p.getEndTime() / 1000 : Long.MAX_VALUE;
            long duration;
            try {
                List<String> frames = MediaFrames.read(p.getInputPath());
                if (frames == null) {
                    MediaFrames.copy(Collections.singletonList(p.getInputPath()), p.getOutputPath());
                    duration = Math.min(endMs, MediaFrames.durationMs(p.getInputPath())) - startMs;
                } else {
                    List<String> kept = new ArrayList<>();
                    for (String frame : frames) {
                        long t = MediaFrames.time(frame);
                        if (t >= startMs && t < endMs) {
                            kept.add(MediaFrames.change(frame, t - startMs, p.getOutputWidth(), p.getOutputHeight(), null));
                        }
                    }
                    MediaFrames.write(p.getOutputPath(), kept);
                    duration = (long) kept.size() * MediaFrames.FRAME_MS;
                }
            } catch (Exception e) {
                CropCallback cb = callback;
                if (cb != null) {
                    cb.onError(-1);
                }
                return;
            }
            CropCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (disposed) {
                new File(p.getOutputPath()).delete();
                cb.onCancelComplete();
            } else {
                cb.onProgress(100);
                cb.onComplete(Math.max(0, duration) * 1000);
            }
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }
}
