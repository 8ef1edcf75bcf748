/*
 * Reads and writes the token record and two paging times in one preference file through PrefStore.
 * loadToken parses the stored JSON and returns null when nothing valid is stored. StreamRequest
 * reads refresh_time directly rather than through this class.
 */
package com.qihoo360.newssdk.auth.request;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

public final class TokenStore {
    public static AccessToken loadToken() {
        String accessTokenInfo = PrefStore.getString(NewsSDK.getContext(), "token", "", "newssdk_file_ttiao_token");
        return AccessToken.parse(accessTokenInfo);
    }

    public static void saveRefreshTime(long refreshTime) {
        PrefStore.setLong(NewsSDK.getContext(), "refresh_time", refreshTime, "newssdk_file_ttiao_token");
    }

    public static long getLoadTime() {
        return PrefStore.getLong(NewsSDK.getContext(), "load_time", 0L, "newssdk_file_ttiao_token");
    }

    public static void saveLoadTime(long loadTime) {
        PrefStore.setLong(NewsSDK.getContext(), "load_time", loadTime, "newssdk_file_ttiao_token");
    }
}
