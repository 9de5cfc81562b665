package com.selbelor.video.aliyun.utils.image;

/**
 * Options of an AbstractImageLoader request; no loader reads any.
 */
public class ImageLoaderOptions {
}
