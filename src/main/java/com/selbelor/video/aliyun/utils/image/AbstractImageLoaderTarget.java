/*
 * Callback base for loads delivered to a view other than an ImageView; only onResourceReady must
 * be overridden, while the start, failure and clear hooks default to doing nothing.
 */
package com.selbelor.video.aliyun.utils.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AbstractImageLoaderTarget<R> {
    /**
     * 当加载前调用
     */
    public void onLoadStarted() {
    }

    /**
     * 加载成功回调
     */
    public abstract void onResourceReady(@NonNull R resource);

    /**
     * 加载异常回调
     */
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }


    /**
     * 清除缓存回调
     */
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
