/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the camera facing.
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    FRONT, BACK
}
