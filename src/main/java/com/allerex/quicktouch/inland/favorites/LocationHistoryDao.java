/*
 * Keeps a list of previously chosen locations in the history_location table, each stored as a name
 * and code pair. Each method opens and closes its own connection, so inserts, reads and clears can
 * run in any order. Nothing removes duplicates, and queryAll returns every row.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allerex.quicktouch.inland.bean.KeyPair;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public final class LocationHistoryDao extends BaseDao {
    public LocationHistoryDao(Context context) {
        super(context);
    }

    /**
     * first is stored as the location name and second as the location code. Inserting the same
     * pair twice keeps both rows.
     */
    public final void insertLocation(KeyPair location) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.locationNameColumn, location.first);
            values.put(DatabaseHelper.locationCodeColumn, location.second);
            db.insert(DatabaseHelper.historyLocationTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Clears every saved location. No transaction or exception handling is used, so a failure
     * propagates to the caller.
     */
    public final void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DatabaseHelper.historyLocationTable, null, null);
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Returns the rows read before any failure. A failed query therefore gives an empty or partial
     * list, not an exception.
     */
    public final ArrayList<KeyPair> queryAll() {
        Cursor cursor = null;
        ArrayList<KeyPair> locations = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            // With no ORDER BY, the query does not fix the row order. KeyPair.first and second are
            // filled in the same roles used by insertLocation.
            cursor = db.rawQuery("select * from " + DatabaseHelper.historyLocationTable, null);
            while (cursor.moveToNext()) {
                KeyPair location = new KeyPair();
                location.first = cursor.getString(cursor.getColumnIndex(DatabaseHelper.locationNameColumn));
                location.second = cursor.getString(cursor.getColumnIndex(DatabaseHelper.locationCodeColumn));
                locations.add(location);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return locations;
    }
}
