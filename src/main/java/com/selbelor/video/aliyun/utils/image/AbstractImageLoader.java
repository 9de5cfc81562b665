/*
 * Declares a chained image-loading API. Each loadImage overload picks the source, a URL or a
 * drawable resource id, optionally with ImageLoaderOptions, and returns the loader so that
 * listener can be added before a terminal into call. One into draws the result into an ImageView;
 * the other hands it to an AbstractImageLoaderTarget for views that are not ImageViews, and clear
 * drops what was loaded for a view.
 */
package com.selbelor.video.aliyun.utils.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractImageLoader {
    /**
     * url 方式加载图片
     */
    public abstract AbstractImageLoader loadImage(@NonNull final Context context,
                                                  @NonNull String url);

    /**
     * url 方式加载图片
     */
    public abstract AbstractImageLoader loadImage(@NonNull final Context context,
                                                  @NonNull final String url,
                                                  @NonNull final ImageLoaderOptions options);

    /**
     * 资源id的形式加载图片
     */
    public abstract AbstractImageLoader loadImage(@NonNull final Context context,
                                                  @NonNull final int resId);

    /**
     * 资源id的形式加载图片
     */
    public abstract AbstractImageLoader loadImage(@NonNull final Context context, @DrawableRes int resId,
                                                  @Nullable final ImageLoaderOptions options);


    /**
     * Terminal step of a chain started by loadImage; it returns nothing, so no further calls chain
     * after it.
     */
    public abstract void into(@NonNull final ImageView imageView);

    /**
     * 加载回调
     */
    public abstract <R> AbstractImageLoader listener(@NonNull final ImageLoaderRequestListener<R> listener);

    /**
     * 提供给子类处理当没有设定imageview控件时回调方法
     */
    public abstract <T> void into(@NonNull View view, @NonNull AbstractImageLoaderTarget<T> target);

    /**
     * 清除缓存
     */
    public abstract void clear(@NonNull Context context, @NonNull ImageView view);
}
