/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the end of a compose.
 */
package com.aliyun.qupai.editor;

public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
