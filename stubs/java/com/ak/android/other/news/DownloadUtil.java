/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.other.news;

import android.content.Context;

/** Download control and download reports for ad apps; with no ads there is nothing to do. */
public class DownloadUtil {

    public static void startDownload(Context context, int state, String key) {
    }

    public static void pauseDownload(Context context, int state, String key) {
    }

    public static void cancelDownload(Context context, int state, String key) {
    }

    public static void onDownloadStarted(Context context, int state, String key) {
    }

    public static void onDownloadProgress(Context context, int state, String key, int progress) {
    }

    public static void onDownloadCompleted(Context context, int state, String key) {
    }

    public static void onDownloadError(Context context, int state, String key, int reason, String msg) {
    }

    public static void onApkInstalled(Context context, int state, String key) {
    }

    public static void onApkActived(Context context, int state, String key) {
    }
}
