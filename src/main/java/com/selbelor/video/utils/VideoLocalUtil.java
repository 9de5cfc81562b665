/*
 * Queries the MediaStore for videos on a new background thread for each call and hands the list to
 * the callback through a main-thread handler. release marks the instance finished and clears
 * pending posts. A query still running after release completes, but its result is dropped.
 */
package com.selbelor.video.utils;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.selbelor.common.CommonAppContext;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.video.bean.VideoChooseBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the videos on the device from the MediaStore, newest first, off the main thread.
 */
public class VideoLocalUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked on the main thread just before the callback. This catches results posted after
     * release cleared the queue.
     */
    private volatile boolean mReleased;

    /**
     * The list (maybe empty) reaches the callback on the main thread, unless released first.
     */
    public void getLocalVideoList(final CommonCallback<List<VideoChooseBean>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoChooseBean> list = query();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mReleased) {
                            callback.callback(list);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sorting by DATE_ADDED descending lists the newest video first; a null cursor gives an empty
     * list.
     */
    private List<VideoChooseBean> query() {
        List<VideoChooseBean> list = new ArrayList<>();
        Cursor cursor = CommonAppContext.sInstance.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Rows with no path, or whose file no longer exists, are skipped. The duration is
                // MediaStore's value in milliseconds.
                if (path != null && new File(path).isFile()) {
                    list.add(new VideoChooseBean(path, duration));
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws.
            cursor.close();
        }
        return list;
    }

    public void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
