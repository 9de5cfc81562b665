/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the recorder's output format.
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class MediaInfo {
    private int videoWidth;
    private int videoHeight;

    /**
     * This and the codec and crf setters ignore their values here; the SDK's MediaInfo keeps them.
     */
    public void setFps(int fps) {
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
    }

    public void setCrf(int crf) {
    }
}
