/*
 * Stores, per contact, a list of communication channels in the communication_list table, each with
 * an address, an enabled flag and a display order. Public methods query, delete, toggle and
 * bulk-insert these rows, and each opens and closes its own connection. exists is the one helper
 * that borrows a connection from its caller, so insertMissing can check and insert inside a single
 * transaction. Failures are logged rather than thrown, so callers get an empty list, false or no
 * change instead of an exception.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbevex.easytouch.communication.CommunicationItem;
import com.calbevex.easytouch.communication.ContactUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class CommunicationDao extends BaseDao {
    public CommunicationDao(Context context) {
        super(context);
    }

    /**
     * Rows come back sorted by data_order ascending. With enableOnly set, rows whose flag is not 1
     * are left out.
     */
    public final List<CommunicationItem> queryByContact(int contactId, boolean enableOnly) {
        List<CommunicationItem> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The trailing space lets "AND ..." be appended directly. For contactId 7 with
            // enableOnly, the clause becomes "contact_id = ? AND is_enable = ?" with the arguments
            // {"7", "1"}.
            String where = DatabaseHelper.contactIdColumn + " = ? ";
            String[] whereArgs = {String.valueOf(contactId)};

            if (enableOnly) {
                where = where + "AND " + DatabaseHelper.isEnableColumn + " = ?";
                whereArgs = new String[]{String.valueOf(contactId), "1"};
            }

            cursor = db.query(DatabaseHelper.communicationTable, null, where, whereArgs, null, null, " " + DatabaseHelper.dataOrderColumn + " ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CommunicationItem item = new CommunicationItem();
                    item.contactId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.contactIdColumn));
                    item.channelId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.appColumn));
                    item.address = cursor.getString(cursor.getColumnIndex(DatabaseHelper.keyColumn));
                    // Any stored value other than 1 reads as disabled.
                    item.enabled = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.isEnableColumn)) == 1;
                    item.order = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.dataOrderColumn));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }

        }

        // Empty when the contact has no rows or the query failed.
        return list;
    }

    /**
     * Removes every channel row for the contact, whatever its app or enabled state.
     */
    public final void deleteByContact(int contactId) {
        SQLiteDatabase db = null;
        String[] whereArgs = {String.valueOf(contactId)};
        String where = DatabaseHelper.contactIdColumn + " = ? ";

        try {
            db = dbHelper.getWritableDatabase();
            db.delete(DatabaseHelper.communicationTable, where, whereArgs);
        } catch (Exception e) {
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
    }

    /**
     * Matches on both contact and app, so only that one channel row, or its duplicates, changes.
     * If nothing matches, nothing is inserted.
     */
    public final void setEnabled(int contactId, String app, boolean enable) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.isEnableColumn, enable ? 1 : 0);
            String[] whereArgs = {String.valueOf(contactId), app};
            String where = DatabaseHelper.contactIdColumn + " = ? AND " + DatabaseHelper.appColumn + " = ?";
            db.update(DatabaseHelper.communicationTable, values, where, whereArgs);
        } catch (Exception e) {
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
    }

    /**
     * A null or empty list is ignored. Each item is matched on its contactId and channelId, and
     * only the enabled flag is written.
     */
    public final void updateEnabled(List<CommunicationItem> data) {
        if (data != null && data.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String where = DatabaseHelper.contactIdColumn + " = ? AND " + DatabaseHelper.appColumn + " = ?";
                // No transaction is used, so an exception stops the loop and leaves the earlier
                // updates in place.
                for (CommunicationItem item : data) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.isEnableColumn, item.enabled ? 1 : 0);
                    String[] whereArgs = {String.valueOf(item.contactId), item.channelId};
                    db.update(DatabaseHelper.communicationTable, values, where, whereArgs);
                }

            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                    Logger.logException("StaggeredGridLayoutManager", e);
                }
            }
        }
    }

    /**
     * Inserts only channels whose contact and app pair is not already stored. A pair that appears
     * twice in the list is inserted once, because the second check sees the first insert inside
     * the same transaction.
     */
    public final void insertMissing(List<CommunicationItem> datas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (CommunicationItem item : datas) {
                // The open transactional connection is passed in, so exists reads uncommitted
                // inserts and does not close the connection.
                if (!exists(db, item.contactId, item.channelId)) {
                    db.insert(DatabaseHelper.communicationTable, null, toContentValues(item));
                }
            }

            // Only reached when every insert ran. Otherwise endTransaction rolls back all inserts
            // from this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            try {
                db.endTransaction();

                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
    }

    /**
     * The app column holds the channelId, and the key column holds the address. queryByContact
     * reads them back the same way.
     */
    private static ContentValues toContentValues(CommunicationItem item) {
        if (item == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.appColumn, item.channelId);
        values.put(DatabaseHelper.contactIdColumn, item.contactId);
        // Android binds a Boolean as 1 or 0, which matches the "1" that queryByContact filters on.
        values.put(DatabaseHelper.isEnableColumn, Boolean.valueOf(item.enabled));
        values.put(DatabaseHelper.keyColumn, item.address);
        // an unset order falls back to the app's default order
        values.put(DatabaseHelper.dataOrderColumn,
                item.order == 0 ? ContactUtils.getChannelId(item.channelId) : item.order);
        return values;
    }

    /**
     * A non-null db belongs to the caller and is left open. Only a connection opened here is ever
     * acquired, and only the cursor is closed.
     */
    private boolean exists(SQLiteDatabase db, int contactId, String app) {
        boolean result = false;
        Cursor cursor = null;
        try {
            if (db == null) {
                db = dbHelper.getReadableDatabase();
            }
            String where = " where " + DatabaseHelper.contactIdColumn + " = ? AND " + DatabaseHelper.appColumn + " = ?";
            String[] whereArgs = {String.valueOf(contactId), app};
            String sql = "select count(*) from " + DatabaseHelper.communicationTable + where;
            cursor = db.rawQuery(sql, whereArgs);
            // count(*) always yields exactly one row, so the loop reads it once and stops. Any
            // count above zero means the pair exists.
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logException("StaggeredGridLayoutManager", e);
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the named table has at least one row, and false when it is empty or the
     * query fails.
     */
    public final boolean hasRows(String tableName) {
        boolean result = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select count(*) from " + tableName;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
        return result;
    }

}
