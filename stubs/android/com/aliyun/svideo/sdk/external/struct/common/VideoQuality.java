/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the encoder quality.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
