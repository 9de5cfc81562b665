/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: builds an edit project from
 * clips.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);

    void addMediaClip(AliyunVideoClip clip);

    /** Writes the project file and returns its path. */
    String generateProjectConfigure();

    void release();
}
