/*
 * Helpers for posting to Weibo: cutting text to a byte limit, shrinking a bitmap to about 32 KB,
 * writing the app icon to a file once and reusing it, and showing one toast at a time. The methods
 * are static and independent of each other. Only showToast keeps state: a single shared Toast that
 * each call cancels before it shows the next one.
 */
package com.allerex.quicktouch.inland.thirdshare;

import com.umeng.analytics.MobclickAgent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 此为发布信息到微博的工具类
 */
public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * 将文字截断到不超过509字节，截断时在末尾加上"..."
     *
     * @param str
     * @return
     */
    public static String truncateToLimit(String str) {
        // Drops one char at a time from the end until the default-charset byte length is 509 or
        // less, then appends "..." only if something was cut. A 600-byte text is trimmed to at
        // most 509 bytes, so the result with the suffix can reach 512 bytes. Null or empty input
        // comes back unchanged.
        if (!TextUtils.isEmpty(str)) {
            StringBuffer buffer = new StringBuffer(str);
            int length = buffer.length();
            while (buffer.toString().getBytes().length > 509) {
                buffer.deleteCharAt(length - 1);
                length--;
            }
            // An unchanged length means no char was removed, so the original string is returned
            // without the suffix.
            if (length == str.length()) {
                return str;
            }
            str = buffer.toString();
            return str + "...";
        }
        return str;
    }

    /**
     * 将bitmap压缩为PNG或者JPG 32K
     *
     * @param bitmap
     * @param isJpeg true为jpeg，false为png
     * @return byte[] 返回类型
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean isJpeg) {
        if (null != bitmap) {
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, baos);
            while (true) {
                // Integer division means anything under 33 KB passes, e.g. 33,700 bytes / 1024 =
                // 32. The first pass in the loop compresses at 100 again, later passes use 90 down
                // to 0. After that, quality is -10 and the loop ends with the last output, even if
                // it is still over the limit.
                if (baos.toByteArray().length / 1024 <= 32.0f || quality < 0) {
                    break;
                }
                baos.reset();
                bitmap.compress(isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, baos);
                quality -= 10;
            }
            byte[] b = baos.toByteArray();
            // The input bitmap is recycled here, so callers must not draw or reuse it after this
            // call.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return b;
        }
        return null;
    }

    /**
     * Picks a folder on mounted external storage, or otherwise the app cache dir, and returns the
     * icon PNG path there. An existing non-empty file is returned as is, without being written
     * again.
     */
    public static String saveAppIcon(Context context) {
        File dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory() + "/quicktouchinland");
        } else {
            dir = context.getCacheDir();
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo72);
        dir.mkdirs();
        File file = new File(dir, "/appIcon2130837597.png");

        // A zero-length file is treated as missing and written again.
        if (file.exists() && file.length() > 0) {
            String path = file.getPath();
            return path;
        } else {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);

                // Errors are reported and logged, but the path is still returned, so the file at
                // that path may be missing or empty.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                MobclickAgent.reportError(context, e);
                e.printStackTrace();
                Logger.logException(TAG, e);
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.logException(TAG, e);
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.logException(TAG, e);
                    }
                }
            }
            String path = file.getPath();
            return path;
        }
    }

    /**
     * The one toast shown by showToast; it is only read and replaced inside runOnUiThread.
     */
    private static Toast toast;

    /**
     * Can be called from any thread. Cancelling the previous toast stops messages from queuing
     * behind each other.
     */
    public static final void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }

                toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
