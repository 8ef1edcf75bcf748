package com.allerex.quicktouch.inland.camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.allerex.quicktouch.inland.camera.gallery.ImageList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Where the camera keeps its pictures (DCIM/Camera) and how they enter the media store. */
public final class ImageManager {
    public static final String MIME_JPEG = "image/jpeg";
    /** Media store bucket of the camera folder. */
    public static final String CAMERA_BUCKET = String.valueOf(
            (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera").toLowerCase().hashCode());

    public enum StorageType {INTERNAL, EXTERNAL, ALL}

    /** The camera folder, or null while the external storage is not mounted. */
    public static String getFolder() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    }

    /** Makes sure the camera folder exists; run once the camera screen is idle. */
    public static void cleanupPending() {
        String folder = getFolder();
        if (folder != null) {
            new File(folder).mkdirs();
        }
    }

    /**
     * Writes the JPEG into the camera folder and adds it to the media store. degree[0] gets the
     * orientation its EXIF data gives. Returns the new picture's uri, or null.
     */
    public static Uri addImage(ContentResolver cr, String title, long dateTaken, String mimeType,
                               String filename, byte[] jpeg, int[] degree) throws IOException {
        String folder = getFolder();
        if (folder == null) {
            return null;
        }
        new File(folder).mkdirs();
        File file = new File(folder, filename);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(jpeg);
        } finally {
            CameraUtils.closeQuietly(out);
        }
        degree[0] = exifDegree(file.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.ORIENTATION, degree[0]);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, jpeg.length);
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The pictures of a bucket, oldest first. */
    public static ImageList listImages(ContentResolver cr, StorageType type, String bucketId) {
        Uri base = type == StorageType.INTERNAL ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = cr.query(base, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId},
                    MediaStore.Images.Media.DATE_TAKEN + " ASC");
        } catch (RuntimeException e) {
            cursor = null;
        }
        return new ImageList(cr, base, cursor);
    }

    private static int exifDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
