/*
 * Reads a video file's duration, rotation, height and width, and caches each value per file path
 * so it is looked up only once. setSource opens the path in both an Android MediaMetadataRetriever
 * and a NativeParser. Each getter checks the cache first, then asks the retriever, then falls back
 * to the parser. If no source is set or both lookups are empty, the getter logs an error and
 * returns 0. release frees both readers.
 */
package com.aliyun.videoinfo;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.aliyun.common.logger.Logger;
import com.duanqu.transcode.NativeParser;

import java.io.File;

import lombok.SneakyThrows;

/**
 * 获取视频信息，包括宽度、高度、旋转角度、时长。
 */
public class VideoInfoReader {
    /**
     * Primary metadata source. Every getter asks it before the parser.
     */
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Fallback source, queried by index through getValue only when the retriever gives an empty
     * string.
     */
    private final NativeParser parser = new NativeParser();
    private String sourcePath;

    /**
     * Holds values that were read successfully, keyed by cacheKey: Long for duration and Integer
     * for the other three. Failed lookups are never stored, so they are retried on the next call.
     */
    private SparseArray cache = new SparseArray();

    /**
     * Combines the field name and the current path, so "width" with "/a.mp4" hashes "width/a.mp4".
     * Values read for one file stay cached and are reused if the same path is set again.
     */
    private int cacheKey(String type) {
        return (type + sourcePath).hashCode();
    }

    /**
     * 获取视频的时长
     * @return 单位为毫秒
     */
    public long getDuration() {
        int key = cacheKey("duration");
        Object val = cache.get(key);
        // A cache hit returns without touching sourcePath, the retriever or the parser.
        if (val != null) {
            return (Long) val;
        } else if (sourcePath != null) {
            // The retriever reports the duration in milliseconds as a decimal string.
            String ret = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(ret)) {
                Long r = Long.parseLong(ret);
                cache.put(key, r);
                return r;
            } else {
                ret = parser.getValue(3);
                if (!TextUtils.isEmpty(ret)) {
                    // The parser value is divided by 1000 to match the millisecond result: 5000000
                    // becomes 5000.
                    Long r = Long.valueOf(ret) / 1000;
                    cache.put(key, r);
                    return r;
                } else {
                    Logger.getDefaultLogger().e("Retrieve video duration failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so duration is 0");
        }
        // Reached when there is no source or both readers returned nothing. Zero is not cached.
        return 0;
    }

    /**
     * 设置视频路径，视频路径不能为空
     */
    public boolean setSource(String path) {
        boolean result = false;
        try {
            // The path is stored before opening; a failed setSource clears it, so later getters
            // report no source rather than the last file opened.
            this.sourcePath = path;

            File file = new File(path);
            // The retriever gets the absolute form of the path, while the parser below gets the
            // path exactly as passed.
            retriever.setDataSource(file.getAbsolutePath());
            // If either open throws, the catch block runs and the method returns false.
            parser.init(path);

            result = true;
        } catch (Exception e) {
            Log.e("AliYunLog", "failure " + path + e.getMessage() + "， file:" + sourcePath, e);
            this.sourcePath = null;
        }

        return result;

    }

    /**
     * 获取视频旋转角度
     * @return 获取具体信息失败，默认返回0
     */
    public int getRotation() {
        int key = cacheKey("rotation");
        Object val = cache.get(key);
        if (val != null) {
            return (Integer) val;
        } else if (sourcePath != null) {
            // Uses the same order as getDuration: cache, then retriever, then parser. Only the
            // parser index and the boxed type differ.
            String ret = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(ret)) {
                Integer r = Integer.parseInt(ret);
                cache.put(key, r);
                return r;
            } else {
                // The parser string is used as it stands, with no unit conversion, unlike the
                // duration fallback.
                ret = parser.getValue(14);
                if (!TextUtils.isEmpty(ret)) {
                    Integer r = Integer.valueOf(ret);
                    cache.put(key, r);
                    return r;
                } else {
                    Logger.getDefaultLogger().e("Retrieve video rotation failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so rotation is 0");
        }
        return 0;
    }

    /**
     * 获取视频高度
     * @return 获取具体信息失败，默认返回0
     */
    public int getHeight() {
        int key = cacheKey("height");
        Object val = cache.get(key);
        if (val != null) {
            return (Integer)val;
        } else if (sourcePath != null) {
            // The int is boxed to Integer on put, so the cast on a cache hit matches.
            String ret = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(ret)) {
                int h = Integer.parseInt(ret);
                cache.put(key, h);
                return h;
            } else {
                ret = parser.getValue(7);
                if (!TextUtils.isEmpty(ret)) {
                    Integer h = Integer.valueOf(ret);
                    cache.put(key, h);
                    return h;
                } else {
                    Logger.getDefaultLogger().e("Retrieve video height failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so duration is 0");
        }
        return 0;
    }

    /**
     * 获取视频宽度
     * @return 获取具体信息失败，默认返回0
     */
    public int getWidth() {
        int key = cacheKey("width");
        Object val = cache.get(key);
        if (val != null) {
            return (Integer)val;
        } else if (sourcePath != null) {
            // Width follows the same retriever-then-parser sequence as height, using the parser
            // index passed below.
            String ret = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!TextUtils.isEmpty(ret)) {
                int w = Integer.parseInt(ret);
                cache.put(key, w);
                return w;
            } else {
                ret =  parser.getValue(6);
                if (!TextUtils.isEmpty(ret)) {
                    Integer w = Integer.valueOf(ret);
                    cache.put(key, w);
                    return w;
                } else {
                    Logger.getDefaultLogger().e("Retrieve video duration failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so duration is 0");
        }
        return 0;
    }

    /**
     * 释放内部资源
     */
    @SneakyThrows
    public void release() {
        // Cached values stay in the SparseArray after release, so later calls for the same path
        // can still return them from the cache.
        if (retriever != null) {
            retriever.release();
        }

        if (parser != null) {
            // The parser is released and then disposed, in that order. @SneakyThrows lets any
            // checked exception from these calls propagate without a throws clause.
            parser.release();
            parser.dispose();
        }
    }

}
