/*
 * Stores splash strings in the news_sdk_splash_status preference file under the caller's key with
 * "_splash" appended, so the key "home" is kept as "home_splash".
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

public final class SplashStatus {
    private static final boolean DEBUG = NewsSDK.isDebug();

    private static final String SPLASH_STATUS_PREFS = "news_sdk_splash_status";

    /**
     * Returns null when nothing has been stored for that key.
     */
    public static String getSplash(Context context, String key) {
        return PrefStore.getString(context, key + "_splash", null,
                                   SPLASH_STATUS_PREFS);
    }

    public static void setSplash(Context context, String key, String value) {
        PrefStore.setString(context, key + "_splash", value, SPLASH_STATUS_PREFS);
    }
}
