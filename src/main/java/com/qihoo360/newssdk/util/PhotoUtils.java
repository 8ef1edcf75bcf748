package com.qihoo360.newssdk.util;

import java.io.File;

import android.net.Uri;
import android.os.Environment;

/**
 * Where a photo taken for a web page's file upload goes, and its uri.
 */
public final class PhotoUtils {
    /** A new jpg path in the pictures directory, named by the current time. */
    public static String createPhotoPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
