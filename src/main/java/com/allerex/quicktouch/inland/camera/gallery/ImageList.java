/*
 * Wraps a cursor of _ID rows and turns each row into an ImageItem whose uri is the base uri with
 * that id appended. For example, id 42 yields base/42.
 */
package com.allerex.quicktouch.inland.camera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

/** The pictures of one media store query; close it when done. */
public final class ImageList {
    private final ContentResolver resolver;
    private final Uri base;
    private final Cursor cursor;

    public ImageList(ContentResolver resolver, Uri base, Cursor cursor) {
        this.resolver = resolver;
        this.base = base;
        this.cursor = cursor;
    }

    public int size() {
        // A null cursor, which ImageManager passes when its query fails, counts as an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }

    public ImageItem get(int index) {
        // Requires a non-null cursor and an index from 0 to size()-1. Moving the one shared cursor
        // here means each call repositions it.
        cursor.moveToPosition(index);
        long id = cursor.getLong(0);
        return new ImageItem(resolver, id, ContentUris.withAppendedId(base, id));
    }

    public void close() {
        // After close, get must no longer be called.
        if (cursor != null) {
            cursor.close();
        }
    }
}
