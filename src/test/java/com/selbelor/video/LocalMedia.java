/*
 * Test content provider that answers MediaStore queries from rows set per content uri.
 */
package com.selbelor.video;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's MediaStore for a test: the rows each content uri lists.
 */
public class LocalMedia extends ContentProvider {
    /**
     * Static, so rows set once stay visible to every instance; each value holds the column names
     * at 0 and the row list at 1.
     */
    private static final Map<Uri, Object[]> TABLES = new HashMap<>();

    /** The uri lists these rows under these columns (a new cursor each query). */
    public static void set(Uri uri, String[] columns, List<Object[]> rows) {
        TABLES.put(uri, new Object[]{columns, rows});
        // Registers a new instance under MediaStore's authority so queries through the content
        // resolver reach this class.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LocalMedia());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection and sort order are ignored: all columns and rows come back in the
        // order given, and an unknown uri yields null.
        Object[] table = TABLES.get(uri);
        if (table == null) {
            return null;
        }
        // A new cursor per query, so each caller reads from the first row.
        MatrixCursor cursor = new MatrixCursor((String[]) table[0]);
        for (Object[] row : (List<Object[]>) table[1]) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The write and type methods do nothing and return null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
