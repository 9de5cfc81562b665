package com.selbelor.video.aliyun.widget;

import android.view.View;

public interface SizeChangedNotifier {
    void setOnSizeChangedListener(SizeChangedNotifier.Listener listener);

    interface Listener {
        /**
         * Receives the view with its new width and height, followed by the previous ones.
         */
        void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight);
    }
}
