/*
 * Stores, lists and deletes string values in one table of the helper's database, with one value
 * per row in the name column and rows ordered by the id column. Each public method opens its own
 * database handle from the inherited dbHelper and closes it in a finally block, so the calls need
 * no set-up order. Failures are logged and swallowed: writes then do nothing, and getAll returns
 * whatever it had read so far. removeFirst works with the private getMinSortOrder to delete the
 * single row that has the lowest id.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allerex.quicktouch.inland.model.ValueHolder;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class FavoriteDao extends BaseDao {
    private static final String TAG = FavoriteDao.class.getSimpleName();

    public FavoriteDao(Context context){
        super(context);
    }

    /**
     * Adds one row holding history.value and makes no duplicate check, so inserting the same value
     * twice gives two rows. A null holder throws inside the try, so the error is only logged.
     */
    public final void insert(ValueHolder history) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseHelper.searchNameColumn, history.value);
            sqLiteDatabase.insert(DatabaseHelper.historySearchTable, null, contentValues);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            e.printStackTrace();
        } finally {
            if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Deletes every row whose name column equals history.value, so duplicates are all removed at
     * once. If no row matches, nothing is deleted and nothing is reported.
     */
    public final void remove(ValueHolder history){
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {
            String where = DatabaseHelper.searchNameColumn+" = ?";
            String[] whereArgs = {history.value};
            sqLiteDatabase.delete(DatabaseHelper.historySearchTable, where, whereArgs);
        } catch (Exception e){
            Logger.logException(TAG, e);
            e.printStackTrace();
        } finally {
            try {
                if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                }
            } catch(Exception e) {
                Logger.logException(TAG, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every row with the highest id first, so ids 3, 1, 2 come back as 3, 2, 1. Only the
     * name column is copied, into new holders.
     */
    public final ArrayList<ValueHolder> getAll() {
        Cursor cursor = null;
        ArrayList<ValueHolder> list = new ArrayList<ValueHolder>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            String orderBy = DatabaseHelper.idColumn + " DESC";

            cursor = sqLiteDatabase.query(DatabaseHelper.historySearchTable, null, null, null, null,
                    null, orderBy);

            while (cursor.moveToNext()) {
                ValueHolder history = new ValueHolder();
                history.value = cursor.getString(cursor.getColumnIndex(DatabaseHelper.searchNameColumn));

                list.add(history);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            e.printStackTrace();
        } finally {
            // The transaction is ended before the cursor and database are closed. If an exception
            // happens partway through the loop, the rows added so far are still returned.
            sqLiteDatabase.endTransaction();
            if(cursor != null) {
                cursor.close();
            }
            if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }

    /**
     * Looks up the smallest id and deletes only that row. On an empty table getMinSortOrder
     * returns 0, so the delete targets id 0 and removes nothing unless a row has that id.
     */
    public final void removeFirst() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {
            String where = DatabaseHelper.idColumn+" = ?";
            String[] whereArgs = {String.valueOf(getMinSortOrder())};
            sqLiteDatabase.delete(DatabaseHelper.historySearchTable, where, whereArgs);
        } catch (Exception e){
            Logger.logException(TAG, e);
            e.printStackTrace();
        } finally {
            try {
                if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                }
            } catch(Exception e) {
                Logger.logException(TAG, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts by id ascending and returns from inside the loop on the first row, which is the
     * minimum. The finally block still ends the transaction and closes the cursor. It returns 0
     * when the table is empty or the query throws.
     */
    private int getMinSortOrder() {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            String orderBy = DatabaseHelper.idColumn + " ASC";

            cursor = sqLiteDatabase.query(DatabaseHelper.historySearchTable, null, null, null, null,
                    null, orderBy);

            while (cursor.moveToNext()) {
                int order = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.idColumn));
                return order;
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            if(cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
