package com.calbevex.simpletools.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class StorageUtils {

    /**
     * True when the app may write to external storage.
     */
    public static boolean isAvailable(Context context) {
        return context != null && context.checkCallingOrSelfPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
