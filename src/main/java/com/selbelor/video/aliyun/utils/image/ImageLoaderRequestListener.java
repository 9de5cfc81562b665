/*
 * Observer for a load's failure or success, each returning a boolean result.
 */
package com.selbelor.video.aliyun.utils.image;

public interface ImageLoaderRequestListener<R> {


    boolean onLoadFailed(final String url, final boolean isFirstResource);

    boolean onResourceReady(final R resource, final boolean isFirstResource);
}
