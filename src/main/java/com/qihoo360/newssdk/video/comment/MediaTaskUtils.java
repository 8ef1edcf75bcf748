/*
 * Static helpers that turn a form map into POST pairs, add an image file to the device gallery,
 * and cancel a group of AsyncTasks.
 */
package com.qihoo360.newssdk.video.comment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class MediaTaskUtils {
    /**
     * Entries with a null or empty value are skipped, and pairs follow the map's key iteration
     * order.
     */
    public static List<NameValuePair> buildNameValuePairs(Map<String, String> form) {
        List<NameValuePair> res = new ArrayList<NameValuePair>();
        ArrayList<String> keys = new ArrayList<String>(form.keySet());
        for (int i = 0; i < keys.size(); ++i) {
            String key = keys.get(i);
            String value = form.get(key);
            if (!TextUtils.isEmpty(value)) {
                res.add(new BasicNameValuePair(key, value));
            }
        }
        return res;
    }

    public static void saveImageToGallery(Context context, String path, String displayName) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Failures here are swallowed, so the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(cr, path, displayName, null);
        } catch (Throwable e) {
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * Null entries and tasks that have already finished are skipped; cancel(true) lets a running
     * task's thread be interrupted.
     */
    public static void cancelTasks(AsyncTask... tasks) {
        try {
            for (AsyncTask task : tasks) {
                if (task != null) {
                    if (task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
