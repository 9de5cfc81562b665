/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: what a crop reports, from its
 * own thread. Duration in microseconds.
 */
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int progress);

    void onError(int code);

    void onComplete(long duration);

    void onCancelComplete();
}
