package com.allerex.quicktouch.inland.camera.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The last picture's thumbnail on the review button. It is kept in a file of the camera folder
 * while the camera is closed (removeFolder stores it, setFolder loads it back).
 */
public final class ThumbnailUpdater {
    private static final String LAST_THUMB = ".last_thumb";
    private final RotateImageView button;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The picture the thumbnail shows; the album opens it. */
    public Uri contentUri;
    private Bitmap thumbnail;

    public ThumbnailUpdater(Resources resources, RotateImageView button, ContentResolver resolver) {
        this.button = button;
    }

    public boolean hasThumbnail() {
        return contentUri != null;
    }

    public void setThumbnail(Uri uri, Bitmap bitmap) {
        contentUri = uri;
        thumbnail = uri == null ? null : bitmap;
    }

    /** Shows the thumbnail on the button after the delay. */
    public void scheduleUpdate(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (button != null) {
                    button.setImageBitmap(thumbnail);
                }
            }
        }, delayMillis);
    }

    /** Loads the thumbnail stored in the folder, if any. */
    public void setFolder(String folder) {
        File file = new File(folder, LAST_THUMB);
        if (!file.exists() || hasThumbnail()) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            Uri uri = Uri.parse(in.readUTF());
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            setThumbnail(uri, BitmapFactory.decodeByteArray(png, 0, png.length));
        } catch (IOException e) {
            file.delete();
        } finally {
            CameraUtils.closeQuietly(in);
        }
    }

    /** Stores the thumbnail in the folder while the camera is away. */
    public void removeFolder(String folder) {
        if (contentUri == null || thumbnail == null) {
            return;
        }
        DataOutputStream out = null;
        try {
            new File(folder).mkdirs();
            out = new DataOutputStream(new FileOutputStream(new File(folder, LAST_THUMB)));
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, png);
            out.writeUTF(contentUri.toString());
            out.writeInt(png.size());
            png.writeTo(out);
        } catch (IOException e) {
            new File(folder, LAST_THUMB).delete();
        } finally {
            CameraUtils.closeQuietly(out);
        }
    }
}
