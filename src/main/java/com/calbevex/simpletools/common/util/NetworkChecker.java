/*
 * Static checks used around the app: network state through DeviceUtils, whether external storage
 * is mounted, and boolean flags and a second-panel count kept in PrefUtils under keys the caller
 * gives.
 */
package com.calbevex.simpletools.common.util;

import android.content.Context;
import android.os.Environment;

import com.calbevex.simpletools.common.pref.PrefUtils;

public final class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean getFlag(Context context, String key) {
        // A key that was never written reads as false, and the context argument is not used.
        return PrefUtils.getBoolean(key, false);
    }

    public static void setFlag(Context context, String key, boolean value) {
        PrefUtils.putBoolean(key, value);
    }

    /**
     * True once the user has chosen a second panel (the count stored under the key is above 0).
     */
    public static boolean hasSelectedSecondPanel(Context context, String key) {
        return PrefUtils.getInt(key, 0) > 0;
    }
}
