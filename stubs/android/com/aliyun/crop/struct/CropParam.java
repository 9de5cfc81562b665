/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: what to crop, times in
 * microseconds.
 */
package com.aliyun.crop.struct;

import android.graphics.Rect;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class CropParam {
    private String outputPath;
    private String inputPath;
    private int outputWidth;
    private int outputHeight;
    private long startTime;
    private long endTime;

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    /**
     * The rect is dropped here, so crops are never cut to a region; the SDK's CropParam keeps it
     * for the crop.
     */
    public void setCropRect(Rect cropRect) {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setScaleMode(VideoDisplayMode scaleMode) {
    }

    public void setFrameRate(int frameRate) {
    }

    public void setGop(int gop) {
    }

    public void setVideoBitrate(int videoBitrate) {
    }

    public void setQuality(VideoQuality quality) {
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
    }

    public void setFillColor(int fillColor) {
    }

    public void setCrf(int crf) {
    }
}
