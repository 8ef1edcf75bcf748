package com.qihoo360.newssdk.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Files for photos taken with the camera to upload from a web page: a new path under the
 * pictures folder, and its file Uri for the camera intent.
 */
public final class PhotoUtils {

    private PhotoUtils() {
    }

    public static String createPhotoPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static Uri getFileUri(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
