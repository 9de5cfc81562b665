/*
 * Reports the size of Glide's photo disk cache as readable text and clears both of Glide's caches,
 * through a lazily created singleton. getCacheSize walks the cache folder recursively and formats
 * the byte total. clearImageAllCache splits the two clears across threads according to the thread
 * it is called from.
 */
package com.selbelor.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.selbelor.common.CommonAppContext;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Glide 图片缓存的大小与清除
 */
public class GlideCatchUtil {

    private static GlideCatchUtil sInstance;

    public static GlideCatchUtil getInstance() {
        if (sInstance == null) {
            synchronized (GlideCatchUtil.class) {
                if (sInstance == null) {
                    sInstance = new GlideCatchUtil();
                }
            }
        }
        return sInstance;
    }

    private GlideCatchUtil() {
    }

    /**
     * Size of Glide's disk cache folder, formatted like "0B", "12.50KB", "3.20MB".
     */
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(CommonAppContext.sInstance);
        // A missing cache folder counts as zero bytes, so the result is "0B".
        return formatSize(dir == null ? 0 : getFolderSize(dir));
    }

    /**
     * Clears the memory cache and the disk cache. Glide wants the first on the main thread and the
     * second off it, so whichever does not fit the calling thread is handed over.
     */
    public void clearImageAllCache() {
        final Glide glide = Glide.get(CommonAppContext.sInstance);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        } else {
            glide.clearDiskCache();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    glide.clearMemory();
                }
            });
        }
    }

    /**
     * A file adds its length and a folder adds the sum of its children; a folder whose listing
     * fails (listFiles returns null) adds 0.
     */
    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        // Each step divides by 1024 and keeps two decimals: 1023 gives "1023B", 1536 gives 1.5 KB
        // shown as "1.50KB", and 5242880 gives "5.00MB".
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        double kb = size / 1024d;
        if (kb < 1024) {
            return format.format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return format.format(mb) + "MB";
        }
        return format.format(mb / 1024) + "GB";
    }
}
