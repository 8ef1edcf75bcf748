/*
 * Keeps a stored snapshot of apps in the "application" table: one pass replaces the whole
 * snapshot, another marks a package's use count as reset, and a third reads back installed apps
 * ranked by use count. Each method gets its own connection from the inherited helper and closes it
 * before returning. That means calls don't share an open database and can be made in any order.
 * resetCalledNum writes -1, and that value sinks to the bottom of queryInstalled's ranking.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allerex.quicktouch.inland.model.AppInfo;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public final class AppDao extends BaseDao {

    public AppDao(Context context) {
        super(context);
    }

    /**
     * Replaces all stored apps with the given list.
     */
    public final void replaceAll(ArrayList<AppInfo> datas) {
        // The table is cleared before the inserts and no transaction wraps them, so a failure
        // partway leaves only the rows inserted before it. An empty list leaves the table empty.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //delete all old items
        db.delete(DatabaseHelper.appTable, null, null);

        for (int i = 0; i < datas.size(); i++) {
            AppInfo data = datas.get(i);
            ContentValues values = new ContentValues();
            // Field and column names differ. componentName goes to the intent column, usedCount to
            // called_num, and createdTime to the updated column. queryInstalled reads them back
            // through the same pairs.
            values.put(DatabaseHelper.intentColumn, data.componentName);
            values.put(DatabaseHelper.lastCalledTimeColumn, data.lastUsed);
            values.put(DatabaseHelper.calledNumColumn, data.usedCount);
            values.put(DatabaseHelper.updatedColumn, data.createdTime);
            values.put(DatabaseHelper.isSystemColumn, data.isSystem);
            values.put(DatabaseHelper.appPackageColumn, data.packageName);
            values.put(DatabaseHelper.labelColumn, data.label);
            values.put(DatabaseHelper.uninstalledColumn, data.uninstalled);
            db.insert(DatabaseHelper.appTable, null, values);
        }

        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Every row with this package name gets the new count. A package that has no row changes
     * nothing.
     */
    public final void resetCalledNum(String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // -1 sits below any real count of 0 or more, so queryInstalled lists the package after
            // every unused app. DatabaseHelper.onUpgrade also skips rows holding -1.
            values.put(DatabaseHelper.calledNumColumn, -1);
            String where = DatabaseHelper.appPackageColumn + "=?";
            String[] whereArgs = new String[]{
                    packageName
            };
            db.update(DatabaseHelper.appTable, values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public final ArrayList<AppInfo> queryInstalled(String limit) {
        ArrayList<AppInfo> datas = new ArrayList<>();
        // Only rows whose uninstalled flag is 0 are returned.
        java.lang.String[] installed = new String[]{"0"};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            String where = DatabaseHelper.uninstalledColumn + "=?";
            // Highest count comes first, and ties are broken by package name. For example, counts
            // 5, 0 and -1 come back in that order, and two apps both at 0 are sorted
            // alphabetically.
            String orderBy = DatabaseHelper.calledNumColumn + " DESC" + "," + DatabaseHelper.appPackageColumn + " ASC";
            // limit is passed as the SQL LIMIT clause, for example "10". A null limit returns all
            // matching rows.
            cursor = db.query(DatabaseHelper.appTable, null, where, installed, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.appPackageColumn));
                appInfo.componentName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.intentColumn));

                appInfo.label = cursor.getString(cursor.getColumnIndex(DatabaseHelper.labelColumn));
                appInfo.isSystem = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.isSystemColumn));
                appInfo.usedCount = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.calledNumColumn));
                appInfo.uninstalled = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.uninstalledColumn));
                appInfo.createdTime = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.updatedColumn));
                appInfo.lastUsed = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.lastCalledTimeColumn));
                datas.add(appInfo);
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
            if (db != null) {
                db.close();
            }
        }
        // If reading fails partway, the exception is logged and the rows gathered so far are
        // returned. This may be an empty list.
        return datas;
    }
}
