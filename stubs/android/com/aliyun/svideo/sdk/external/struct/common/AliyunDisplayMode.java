/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: how an imported clip is shown.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum AliyunDisplayMode {
    DEFAULT
}
