package com.allerex.quicktouch.inland.camera.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * How many more pictures fit on the external storage: -1 when it is not mounted, -2 when it
 * cannot be read, else free space over an average picture size.
 */
public final class StorageStatus {
    private static final long PICTURE_BYTES = 1500000L;

    public static int check() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return (int) Math.min(Integer.MAX_VALUE, stat.getAvailableBytes() / PICTURE_BYTES);
        } catch (Exception e) {
            return -2;
        }
    }
}
