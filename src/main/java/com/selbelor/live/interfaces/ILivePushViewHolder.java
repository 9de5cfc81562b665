/*
 * Contract for a push-stream view holder. It adds to the link-mic layout calls a push status
 * listener, starting the push to an RTMP URL, camera, flash and background music control, and a
 * beauty effect listener.
 */
package com.selbelor.live.interfaces;

import com.selbelor.beauty.interfaces.BeautyEffectListener;

/**
 * 直播推流页面布局 的接口
 */

public interface ILivePushViewHolder extends ILiveLinkMicViewHolder{

    void setLivePushListener(LivePushListener livePushListener);

    void startPush(String rtmpUrl);

    void setOpenCamera(boolean open);

    void toggleCamera();

    void toggleFlash();

    void startBgm(String path);

    void resumeBgm();

    void pauseBgm();

    void stopBgm();

    BeautyEffectListener getEffectListener();

}
