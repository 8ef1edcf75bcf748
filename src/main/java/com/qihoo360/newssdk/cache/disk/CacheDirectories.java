/*
 * Picks a writable cache directory by trying app-specific external storage first, then the
 * context's internal cache directory, then a fixed path built from the package name. The external
 * branch is tried only when storage reports mounted and the caller holds the external write
 * permission. It creates the nested directory on first use and returns null if creation fails,
 * which lets the caller fall through to the next choice.
 */
package com.qihoo360.newssdk.cache.disk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class CacheDirectories {
    public static File getCacheDirectory(Context context) {
        // Starts empty so that if reading the storage state throws, the mounted check below fails
        // and internal storage is used.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        } catch (IncompatibleClassChangeError e) {
        }

        File appCacheDir = null;

        if (Environment.MEDIA_MOUNTED.equals(state)
                && (context.checkCallingOrSelfPermission(Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED)) {
            appCacheDir = getExternalCacheDirectory(context);
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w("NEWS_SDK_CACHE",
                    "Can't define system cache directory! " + cacheDirPath +
                            " will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * 获取外部目录
     */
    private static File getExternalCacheDirectory(Context context) {
        File dataDir = new File(Environment.getExternalStorageDirectory(), "360");
        File packageDir = new File(dataDir, "newssdk");
        // The directory path is a fixed chain under the external storage root that ends in the
        // package name and then cache.
        File appCacheDir = new File(new File(packageDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w("NEWS_SDK_CACHE", "Unable to create external cache directory");
                return null;
            }
            try {
                // A .nomedia marker is written only when the directory is newly created, and a
                // failure to write it is ignored.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

}
