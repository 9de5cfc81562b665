/*
 * Callback with one method per start choice, video or live.
 */
package com.selbelor.main.interfaces;

public interface MainStartChooseCallback {
    void onVideoClick();
    void onLiveClick();
}
