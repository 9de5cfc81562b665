/*
 * Stand-in for the Aliyun short-video SDK's thumbnail fetcher, which no registry serves: each frame
 * asked for is a plain bitmap of the size set, its shade following the time, delivered on the main
 * looper.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.utils.MediaFrames;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import java.util.ArrayList;
import java.util.List;

public class AliyunThumbnailFetcherFactory {

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new Fetcher();
    }

    private static class Fetcher implements AliyunIThumbnailFetcher {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<String> sources = new ArrayList<>();
        private int width;
        private int height;
        private volatile boolean released;

        @Override
        public int addVideoSource(String path) {
            sources.add(path);
            return 0;
        }

        @Override
        public int addVideoSource(String path, long startTime, long endTime, long overlapDuration) {
            // The time range and overlap are ignored in this stub, so the whole file is added and
            // getTotalDuration counts all of it, unlike the SDK, which takes only the range given.
            return addVideoSource(path);
        }

        @Override
        public int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
            this.width = width;
            this.height = height;
            return 0;
        }

        @Override
        public long getTotalDuration() {
            long total = 0;
            for (String source : sources) {
                total += MediaFrames.durationMs(source);
            }
            return total;
        }

        @Override
        public int requestThumbnailImage(final long[] times, final OnThumbnailCompletion completion) {
            final boolean usable = !sources.isEmpty() && width > 0 && height > 0;
            final int w = width, h = height;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (released) {
                        return;
                    }
                    if (!usable) {
                        completion.onError(-1);
                        return;
                    }
                    for (long time : times) {
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        int shade = (int) (64 + (time / 100) % 128);
                        bitmap.eraseColor(Color.rgb(shade, shade, shade));
                        completion.onThumbnailReady(bitmap, time);
                    }
                }
            });
            return usable ? 0 : -1;
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
