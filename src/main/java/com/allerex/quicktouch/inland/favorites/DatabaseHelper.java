/*
 * Defines the "data" SQLite database shared by the DAOs. Public static fields hold table and
 * column names that both the schema and the queries build their SQL from. onCreate builds all five
 * tables for a fresh install. onUpgrade adjusts the stored use count of two fixed packages, then
 * creates whichever tables the old version lacked. Every CREATE uses IF NOT EXISTS, so running a
 * create step again on an existing table does nothing.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbevex.simpletools.common.util.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The schema and all DAO queries use these names, so renaming one without a migration would
     * point queries at columns that don't exist on installed databases.
     */
    public static String appTable = "application";
    public static String idColumn = "_id";
    public static String intentColumn = "intent";
    public static String lastCalledTimeColumn = "last_called_time";
    public static String calledNumColumn = "called_num";
    public static String appPackageColumn = "app_package";
    public static String uninstalledColumn = "uninstalled";
    public static String labelColumn = "label";
    public static String isSystemColumn = "is_system";
    public static String updatedColumn = "updated";

    public static String defaultFavoritesTable = "default_favorites";
    public static String languageColumn = "language";
    public static String countryColumn = "country";
    public static String includeColumn = "include";
    public static String matchCountryColumn = "match_country";
    public static String appTypeColumn = "app_type";

    public static String communicationTable = "communication_list";
    public static String contactIdColumn = "contact_id";
    public static String appColumn = "app";
    public static String keyColumn = "key";
    public static String isEnableColumn = "is_enable";
    public static String dataOrderColumn = "data_order";

    public static String historyLocationTable = "history_location";
    public static String locationNameColumn = "location_name";
    public static String locationCodeColumn = "location_code";

    public static String historySearchTable = "history_search";
    public static String searchNameColumn = "search_name";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion.
     */
    private final static int DATABASE_VERSION = 4;

    public DatabaseHelper(Context context) {
        super(context, "data", null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The updated and lastCalledTime columns are declared "long". SQLite accepts this type
        // name, so AppDao's getLong reads work.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + appTable
                + "("
                + idColumn + " integer primary key,"
                + intentColumn + " varchar,"
                + appPackageColumn + " varchar,"
                + labelColumn + " varchar,"
                + isSystemColumn + " integer,"
                + calledNumColumn + " integer,"
                + uninstalledColumn + " integer,"
                + updatedColumn + " long,"
                + lastCalledTimeColumn + " long"
                + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS " + defaultFavoritesTable
                + "("
                + idColumn + " integer primary key,"
                + appPackageColumn + " varchar,"
                + languageColumn + " varchar,"
                + countryColumn + " varchar,"
                + includeColumn + " integer,"
                + matchCountryColumn + " integer,"
                + appTypeColumn + " integer"
                + ")"
        );

        // The three helper creators are also called from onUpgrade, so new and upgraded installs
        // end up with the same schema.
        createCommunicationTable(db);
        createLocationTable(db);
        createHistorySearchTable(db);
    }

    private static void createCommunicationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + communicationTable
                + "("
                + idColumn + " integer primary key autoincrement,"
                + contactIdColumn + " integer,"
                + appColumn + " varchar,"
                + keyColumn + " varchar,"
                + isEnableColumn + " integer,"
                + dataOrderColumn + " integer"
                + ")"
        );
    }

    private static void createLocationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + historyLocationTable
                + "("
                + idColumn + " integer primary key autoincrement,"
                + locationNameColumn + " varchar,"
                + locationCodeColumn + " varchar"
                + ")"
        );
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For each listed package with a stored row, called_num is raised to 60 unless it holds
        // the -1 reset marker written by AppDao.resetCalledNum. This runs on every upgrade,
        // whatever the versions.
        String[] callNum = new String[] {"com.tencent.mm", "com.tencent.mobileqq"};
        for (int i = 0; i < callNum.length; i++) {
            Cursor c = null;
            try {
                c = db.query(appTable, null, appPackageColumn + "=?", new String[]{callNum[i]}, null, null, null);
                // If a package has no row, moveToFirst fails and getInt throws. The exception is
                // caught and logged, and that package gets no update.
                c.moveToFirst();
                int callCount = c.getInt(c.getColumnIndex(calledNumColumn));
                if (c != null) c.close();
                if (callCount != -1) {
                    ContentValues values = new ContentValues();
                    values.put(calledNumColumn, 60);
                    db.update(appTable, values, appPackageColumn + "=?", new String[]{callNum[i]});
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("StaggeredGridLayoutManager", e);
            } finally {
                if (c != null) c.close();
            }
        }

        // The checks are cumulative. Upgrading from 2 runs both blocks, while upgrading from 3
        // only adds the search history table.
        if (oldVersion <= 2) {
            createCommunicationTable(db);
            createLocationTable(db);
        }

        if (oldVersion <= 3) {
            createHistorySearchTable(db);
        }
    }

    /**
     * Holds only a name column, with no timestamp. Row order is therefore the only sign of
     * recency.
     */
    private static void createHistorySearchTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + historySearchTable
                + "("
                + idColumn + " integer primary key autoincrement,"
                + searchNameColumn + " varchar"
                + ")"
        );
    }
}
