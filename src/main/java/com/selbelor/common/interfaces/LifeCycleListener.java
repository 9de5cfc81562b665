/*
 * Listener with one no-argument method for each of seven lifecycle events.
 */
package com.selbelor.common.interfaces;

public interface LifeCycleListener {
    void onCreate();
    void onReStart();
    void onResume();
    void onStart();
    void onPause();
    void onStop();
    void onDestroy();
}
