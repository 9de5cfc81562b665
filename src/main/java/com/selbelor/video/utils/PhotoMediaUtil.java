/*
 * Starts a MediaStore query through the LoaderManager as soon as it is built. It reports the path
 * of the most recently modified image or video to its listener, or a failure when there is none.
 * The loader calls onCreateLoader for the query and onLoadFinished with the cursor.
 */
package com.selbelor.video.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * Finds the newest image or video on the device (MediaStore) through the screen's loader.
 */
public class PhotoMediaUtil implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Identifies this loader in the given LoaderManager; initLoader reuses a loader already
     * registered there under the same id.
     */
    private static final int LOADER_ID = 9001;
    private final FragmentActivity mActivity;
    private OnFindFirstListener mListener;

    public PhotoMediaUtil(FragmentActivity activity, LoaderManager loaderManager) {
        mActivity = activity;
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public void setListener(OnFindFirstListener listener) {
        mListener = listener;
    }

    public interface OnFindFirstListener {
        void findFirst(String path);

        void findFail();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the DATA column is requested, so the path is column 0. Sorting by DATE_MODIFIED
        // descending puts the newest file first.
        return new CursorLoader(mActivity, MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A result that arrives before setListener is dropped. The cursor belongs to the loader
        // and is not closed here.
        if (mListener == null) {
            return;
        }
        if (cursor != null && cursor.moveToFirst()) {
            mListener.findFirst(cursor.getString(0));
        } else {
            mListener.findFail();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
