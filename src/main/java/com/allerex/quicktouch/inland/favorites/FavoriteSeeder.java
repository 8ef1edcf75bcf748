/*
 * Rebuilds and queries a fixed table of default favourite app packages. seedDefaults clears the
 * table and writes the whole list in one transaction. It uses two helpers that differ in the
 * locale and include values they store, plus one row built inline with its own settings.
 * isFavorite then reports whether a package name appears in that table, so seeding must have run
 * first for it to find anything. Each public call opens its own writable database and closes it
 * when done.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbevex.simpletools.common.util.Logger;

public final class FavoriteSeeder {
    /**
     * Created once in the constructor and shared by both public methods.
     */
    private DatabaseHelper helper;

    public FavoriteSeeder(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Writes matchCountry 1 and include 1 and leaves the language and country columns unset.
     */
    private static void insertFavorite(SQLiteDatabase database, String packageName, int appType) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.appPackageColumn, packageName);
        values.put(DatabaseHelper.appTypeColumn, appType);
        values.put(DatabaseHelper.matchCountryColumn, 1);
        values.put(DatabaseHelper.includeColumn, 1);
        database.insert(DatabaseHelper.defaultFavoritesTable, null, values);
    }

    // Stored with the zh/CN locale and not included.
    private static void insertFavoriteExceptChina(SQLiteDatabase database, String packageName, int appType) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.appPackageColumn, packageName);
        values.put(DatabaseHelper.appTypeColumn, appType);
        values.put(DatabaseHelper.matchCountryColumn, 1);
        values.put(DatabaseHelper.languageColumn, "zh");
        values.put(DatabaseHelper.countryColumn, "CN");
        values.put(DatabaseHelper.includeColumn, 0);
        database.insert(DatabaseHelper.defaultFavoritesTable, null, values);
    }

    /**
     * The DELETE runs in the same transaction as the inserts. If anything throws before
     * setTransactionSuccessful, endTransaction rolls back the delete as well, so the old rows
     * survive instead of leaving an empty table. Running this again gives the same contents
     * because the table is cleared first.
     */
    public final void seedDefaults() {
        SQLiteDatabase d = helper.getWritableDatabase();
        d.beginTransaction();
        try {
            // This literal table name has to match DatabaseHelper.defaultFavoritesTable, which the
            // inserts use.
            d.execSQL(" DELETE FROM default_favorites");
            // These are app type 0 rows. The helper called for each package decides whether the
            // row gets the zh/CN locale with include 0, or no locale with include 1.
            insertFavoriteExceptChina(d, "com.facebook.katana", 0);
            insertFavoriteExceptChina(d, "jp.naver.line.android", 0);
            insertFavoriteExceptChina(d, "com.instagram.android", 0);
            insertFavoriteExceptChina(d, "com.twitter.android", 0);
            insertFavoriteExceptChina(d, "com.sgiggle.production", 0);
            insertFavorite(d, "com.sina.weibo", 0);
            insertFavorite(d, "com.skout.android", 0);
            insertFavorite(d, "com.linkedin.android", 0);
            insertFavoriteExceptChina(d, "com.snapchat.android", 0);
            insertFavoriteExceptChina(d, "com.google.android.apps.plus", 0);
            insertFavorite(d, "com.immomo.momo", 0);
            insertFavorite(d, "com.tencent.mobileqq", 0);
            insertFavorite(d, "com.nice.main", 0);
            insertFavorite(d, "com.whatsapp", 0);
            insertFavorite(d, "co.vine.android", 0);
            insertFavorite(d, "com.minus.android", 0);
            insertFavorite(d, "com.duowan.mobile", 0);
            insertFavoriteExceptChina(d, "com.banjo.android", 0);
            insertFavorite(d, "com.tencent.mm", 0);
            insertFavoriteExceptChina(d, "com.facebook.orca", 0);
            insertFavorite(d, "com.wSkype", 0);
            insertFavoriteExceptChina(d, "com.google.android.apps.messaging", 0);
            // Built inline because it fits neither helper: it has language ru, no country,
            // matchCountry 0 and include 1.
            ContentValues v = new ContentValues();
            v.put(DatabaseHelper.appPackageColumn, "com.vkontakte.android");
            v.put(DatabaseHelper.appTypeColumn, 0);
            v.put(DatabaseHelper.languageColumn, "ru");
            v.put(DatabaseHelper.matchCountryColumn, 0);
            v.put(DatabaseHelper.includeColumn, 1);
            d.insert(DatabaseHelper.defaultFavoritesTable, null, v);
            insertFavoriteExceptChina(d, "com.google.android.gm", 0);
            insertFavorite(d, "com.whatsappkh", 0);
            insertFavorite(d, "com.viber.voip", 0);
            insertFavorite(d, "com.kakao.talk", 0);
            insertFavorite(d, "com.yahoo.mobile.client.android.im", 0);
            insertFavorite(d, "org.telegram.messenger", 0);

            // The remaining groups use app type values 1 through 4, and each group again mixes the
            // two helpers package by package.
            insertFavoriteExceptChina(d, "com.google.android.youtube", 1);
            insertFavorite(d, "com.qiyi.video", 1);
            insertFavorite(d, "com.letv.android.client", 1);
            insertFavorite(d, "com.sohu.sohuvideo", 1);
            insertFavorite(d, "com.pplive.androidphone", 1);
            insertFavorite(d, "tv.pps.mobile", 1);
            insertFavorite(d, "com.tudou.android", 1);
            insertFavoriteExceptChina(d, "com.android.vending", 2);
            insertFavoriteExceptChina(d, "com.qihoo.appstore", 2);
            insertFavoriteExceptChina(d, "com.wandoujia.phoenix2", 2);
            insertFavoriteExceptChina(d, "com.tencent.android.qqdownloader", 2);
            insertFavoriteExceptChina(d, "com.xiaomi.shop", 2);
            insertFavoriteExceptChina(d, "com.baidu.appsearch", 2);
            insertFavorite(d, "com.android.chrome", 3);
            insertFavorite(d, "org.mozilla.firefox", 3);
            insertFavorite(d, "com.UCMobile.intl", 3);
            insertFavorite(d, "com.opera.mini.android", 3);
            insertFavoriteExceptChina(d, "com.ebay.mobile", 4);
            insertFavorite(d, "com.taobao.taobao", 4);
            insertFavorite(d, "com.tmall.wireless", 4);
            insertFavorite(d, "com.jingdong.app.mall", 4);

            // Without this call, endTransaction would discard the delete and all the inserts.
            d.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            d.endTransaction();
            if (d != null) {
                d.close();
            }
        }
    }

    /**
     * Returns true if any row has this package, including rows stored with include 0. So a package
     * seeded through insertFavoriteExceptChina still gives true. It returns false for an unknown
     * package, an unseeded table, or a failed query, because the result is only set after the
     * count succeeds.
     */
    public final boolean isFavorite(String pkg) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        boolean isFavorite = false;
        try {
            // The literal column name has to match DatabaseHelper.appPackageColumn, which the
            // seeding inserts use.
            String where = "app_package=?";
            String[] whereArgs = {pkg};
            cursor = database.query(DatabaseHelper.defaultFavoritesTable, null, where, whereArgs, null, null, null);
            boolean found = cursor.getCount() > 0;
            database.setTransactionSuccessful();
            isFavorite = found;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return isFavorite;
    }
}
