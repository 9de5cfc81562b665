/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: what the editor's player
 * reports. Times in microseconds.
 */
package com.aliyun.editor;

public abstract class EditorCallBack {
    public int mNeedRenderCallback;

    public abstract void onEnd(int result);

    public abstract void onError(int errorCode);

    public abstract int onCustomRender(int texture, int frameWidth, int frameHeight);

    public abstract int onTextureRender(int texture, int frameWidth, int frameHeight);

    public abstract void onPlayProgress(long currentPlayTime, long duration);

    public abstract void onDataReady();
}
