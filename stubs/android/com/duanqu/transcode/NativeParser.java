/*
 * Stand-in for the Aliyun short-video SDK's native media parser, which no registry serves: init
 * reads the first video track's format with android.media.MediaExtractor. getValue(3) is the
 * duration in microseconds, 6 the width, 7 the height, 14 the rotation; a value not read is "".
 */
package com.duanqu.transcode;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.SparseArray;

public class NativeParser {
    private static final int DURATION = 3;
    private static final int WIDTH = 6;
    private static final int HEIGHT = 7;
    private static final int ROTATION = 14;

    private final SparseArray<String> mValues = new SparseArray<>();
    private boolean mDisposed;

    /**
     * A file that can't be read, or has no video track, leaves every value "".
     */
    public void init(String path) {
        mValues.clear();
        if (mDisposed || path == null) {
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        mValues.put(DURATION, String.valueOf(format.getLong(MediaFormat.KEY_DURATION)));
                    }
                    if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                        mValues.put(WIDTH, String.valueOf(format.getInteger(MediaFormat.KEY_WIDTH)));
                    }
                    if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                        mValues.put(HEIGHT, String.valueOf(format.getInteger(MediaFormat.KEY_HEIGHT)));
                    }
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        mValues.put(ROTATION, String.valueOf(format.getInteger(MediaFormat.KEY_ROTATION)));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            mValues.clear();
        } finally {
            extractor.release();
        }
    }

    public String getValue(int key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }

    /**
     * Drops the values read.
     */
    public void release() {
        mValues.clear();
    }

    /**
     * Ends the parser; a later init reads nothing.
     */
    public void dispose() {
        mValues.clear();
        mDisposed = true;
    }
}
