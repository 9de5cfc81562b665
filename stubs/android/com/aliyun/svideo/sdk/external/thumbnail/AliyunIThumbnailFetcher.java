/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: frames of videos as bitmaps.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

public interface AliyunIThumbnailFetcher {
    enum CropMode {
        Mediate
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap bitmap, long time);

        void onError(int code);
    }

    int addVideoSource(String path);

    int addVideoSource(String path, long startTime, long endTime, long overlapDuration);

    int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    /** Milliseconds, all sources together. */
    long getTotalDuration();

    int requestThumbnailImage(long[] times, OnThumbnailCompletion completion);

    void release();
}
