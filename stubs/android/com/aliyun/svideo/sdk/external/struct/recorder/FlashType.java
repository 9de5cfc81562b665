/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the camera light.
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    ON, OFF, TORCH
}
