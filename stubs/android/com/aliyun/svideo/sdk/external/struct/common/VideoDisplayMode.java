/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: scale or fill the frame.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
