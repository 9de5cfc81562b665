/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: cuts a video to a time range.
 */
package com.aliyun.crop.supply;

import com.aliyun.crop.struct.CropParam;

public interface AliyunICrop {
    void setCropCallback(CropCallback callback);

    /** Microseconds. */
    long getVideoDuration(String path);

    void setCropParam(CropParam param);

    /** Negative when the crop can't start. */
    int startCrop();

    void dispose();
}
