/*
 * In-memory ContentProvider registered under the "media" authority so video queries in tests
 * resolve without a device media store. One list of ContentValues is shared by insert and query.
 * Query returns every stored row as a MatrixCursor and ignores the selection, its arguments and
 * the sort order. Delete and update change nothing and report zero rows.
 */
package com.dratetia.libraries.clforum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for tests: rows inserted are listed newest first, in the columns asked. */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Index 0 always holds the latest insert, because insert adds at the front.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(0, values);
        // The returned id is the row count after the insert, not the inserted _ID. For example,
        // the second insert returns .../2 whatever _ID it carried.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (projection == null) {
            // No projection: every column the rows were inserted with.
            projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        }
        // With no rows and no projection the cursor has no columns and no rows.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row was not inserted with comes back as null in that cell.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
