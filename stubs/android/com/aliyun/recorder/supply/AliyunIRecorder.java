/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the camera recorder.
 */
package com.aliyun.recorder.supply;

import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

public interface AliyunIRecorder {
    void setDisplayView(SurfaceView view);

    void setVideoQuality(VideoQuality quality);

    void setMediaInfo(MediaInfo mediaInfo);

    AliyunIClipManager getClipManager();

    void setFocusMode(int mode);

    void setFocus(float x, float y);

    void setZoom(float rate);

    int getCameraCount();

    void setCamera(CameraType type);

    void switchCamera();

    void setLight(FlashType type);

    void setBeautyStatus(boolean on);

    void setBeautyLevel(int level);

    void applyFilter(EffectFilter filter);

    void setMute(boolean mute);

    void setFaceTrackInternalMaxFaceCount(int count);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setRecordCallback(RecordCallback callback);

    void startPreview();

    void stopPreview();

    /** The file the next clip is recorded to, and the one finishRecording writes. */
    void setOutputPath(String path);

    void startRecording();

    void stopRecording();

    /** Blocks until the clips are joined into the output path; onFinish then names it. */
    void finishRecording();

    void destroy();
}
