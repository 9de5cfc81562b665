/*
 * Callbacks fired when the preview starts, when the server push starts, and when pushing fails.
 */
package com.selbelor.live.interfaces;

public interface LivePushListener {

    /**
     * 预览开启
     */
    void onPreviewStart();

    /**
     * 连上服务器，推流开启
     */
    void onPushStart();

    /**
     * 推流失败
     */
    void onPushFailed();

}
