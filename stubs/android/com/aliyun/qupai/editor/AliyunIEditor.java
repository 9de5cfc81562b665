/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the editor, its player and its
 * compose. Times in microseconds.
 */
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

public interface AliyunIEditor {
    /** 0 when the project was opened. */
    int init(SurfaceView surfaceView, Context context);

    void setDisplayMode(VideoDisplayMode mode);

    void setFillBackgroundColor(int color);

    int play();

    int resume();

    int pause();

    int replay();

    int seek(long time);

    boolean isPlaying();

    boolean isPaused();

    long getCurrentPlayPosition();

    int applyFilter(EffectBean effect);

    void saveEffectToLocal();

    int getVideoWidth();

    int getVideoHeight();

    int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callback);

    void onDestroy();
}
